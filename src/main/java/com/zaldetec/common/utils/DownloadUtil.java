/*
 * Streams a URL's body to fileDir/fileName on OkHttp's worker thread and posts progress, success
 * or failure back through HttpUtils.runOnUiThread. The call ends in onSuccess or onError, with
 * onProgress calls before it.
 */
package com.zaldetec.common.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a file with OkGo's client; its callbacks run on the main thread. */
public class DownloadUtil {

    public void download(String tag, File fileDir, String fileName, String url, final Callback callback) {
        Request request = new Request.Builder().url(url).tag(tag).build();
        // It uses OkGo's shared client, so any proxy and TLS settings on that client apply here
        // too, which is how the tests' httpsHost reaches this call.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.runOnUiThread(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it takes the same onError
                        // path as a read failure, and no file is written.
                        throw new IOException("HTTP " + response.code());
                    }
                    fileDir.mkdirs();
                    File file = new File(fileDir, fileName);
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // total is -1 when the length is unknown, which pins progress at 0.
                            // Otherwise, for example, 8192 of 4194304 bytes gives 819200/4194304 =
                            // 0, and the last chunk gives 100.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only when the value changes caps the main-thread posts at
                            // 101 per download.
                            if (progress != last) {
                                last = progress;
                                HttpUtils.runOnUiThread(() -> callback.onProgress(progress));
                            }
                        }
                    }
                    // This runs after both streams have closed, so the file is complete when
                    // onSuccess sees it.
                    HttpUtils.runOnUiThread(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    HttpUtils.runOnUiThread(() -> callback.onError(e));
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Throwable e);
    }
}
