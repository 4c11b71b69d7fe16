/*
 * Robolectric helpers. idleUntil pumps the paused main looper while background network threads
 * finish. httpsHost swaps OkGo's client for one that tunnels every request to a local TLS
 * MockWebServer. activity() gives a resumed plain Activity to host views.
 */
package com.zaldetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class RobolectricHelper {

    /** Runs the main thread's due work until done holds, for 10 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Uses a wall-clock deadline; done is checked after each idle, so work posted by a
        // background thread is seen on a later pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep lets OkHttp threads run and post their callbacks for the next idle.
            Thread.sleep(10);
        }
    }

    /**
     * Stands in for an https host that the code names: a TLS server reached as OkGo's proxy, whose
     * certificate OkGo's client trusts for host. answer gets each request sent over TLS; a plain
     * request other than CONNECT gets 400. Put the client back with setOkHttpClient(new OkHttpClient()).
     */
    public static MockWebServer httpsHost(String host, Function<RecordedRequest, MockResponse> answer) throws IOException {
        // The certificate names host, so OkHttp's hostname check passes for URLs on that host.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        MockWebServer proxy = new MockWebServer();
        // Passing true makes the server act as a tunnel proxy: it expects CONNECT first and speaks
        // TLS only afterwards.
        proxy.useHttps(server.sslSocketFactory(), true);
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getHandshake() != null) return answer.apply(request);
                return new MockResponse().setResponseCode("CONNECT".equals(request.getMethod()) ? 200 : 400);
            }

            @Override
            public MockResponse peek() {
                // peek picks the socket policy for the next reply; upgrading to TLS after that
                // reply is what turns the CONNECT 200 into a tunnel.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        proxy.start();
        // Every request made through OkGo's client, DownloadUtil's included, now goes through this
        // proxy and trusts only the held certificate.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().proxy(proxy.toProxyAddress())
                .sslSocketFactory(client.sslSocketFactory(), client.trustManager()).build());
        return proxy;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
