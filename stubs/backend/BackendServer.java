package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, on a loopback port:
 * GET /api/login/code?mobile=  sends a 6-digit code to an 11-digit number starting with 1
 * GET /api/config              the config held in configFile
 * GET /files/NAME              a file of filesDir, with its length
 * Replies are {"code":..,"msg":..,"info":[..]}. Run by itself: BackendServer [port] [--test]
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 8089;
    public File configFile = new File("stubs/config.json");
    public File filesDir = new File("target/files");
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final HttpServer mServer;
    private final boolean mTestMode;

    /** Port 0 takes a free one. In test mode every code is 123456 and the reply says so. */
    public BackendServer(int port, boolean testMode) throws IOException {
        mTestMode = testMode;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/login/code", ex -> reply(ex, loginCode(query(ex).get("mobile"))));
        mServer.createContext("/api/config", ex -> reply(ex, "{\"code\":0,\"msg\":\"\",\"info\":["
                + new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8) + "]}"));
        mServer.createContext("/files/", this::file);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public String host() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private String loginCode(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return "{\"code\":1001,\"msg\":\"请输入手机号码\",\"info\":[]}";
        }
        if (!mobile.matches("1\\d{10}")) {
            return "{\"code\":1002,\"msg\":\"手机号码格式不正确\",\"info\":[]}";
        }
        String code = mTestMode ? "123456" : String.valueOf(100000 + new Random().nextInt(900000));
        codes.put(mobile, code);
        return "{\"code\":0,\"msg\":\"" + (mTestMode ? "测试环境验证码：123456" : "验证码已发送") + "\",\"info\":[]}";
    }

    private void file(HttpExchange ex) throws IOException {
        File file = new File(filesDir, ex.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = new BackendServer(port, String.join(" ", args).contains("--test"));
        System.out.println("backend on " + server.host());
    }
}
