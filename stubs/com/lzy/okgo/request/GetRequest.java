package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** Stand-in for OkGo's GET request: query parameters, a tag, and an OkHttp call. */
public class GetRequest {
    private final HttpUrl.Builder mUrl;
    private Object mTag;

    public GetRequest(String url) {
        mUrl = HttpUrl.get(url).newBuilder();
    }

    public GetRequest tag(Object tag) {
        mTag = tag;
        return this;
    }

    public GetRequest params(String key, String value) {
        mUrl.addQueryParameter(key, value);
        return this;
    }

    /** Runs the request; the callback gets the reply's body on the main thread. */
    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(mUrl.build()).tag(mTag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is dropped, so onError gets only a null body, while OkGo's reply
                // carries the exception.
                HttpUtils.runOnUiThread(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) throws IOException {
                boolean ok = reply.isSuccessful();
                Response<String> response = new Response<>(reply.body().string());
                reply.close();
                HttpUtils.runOnUiThread(() -> {
                    if (ok) callback.onSuccess(response);
                    else callback.onError(response);
                });
            }
        });
    }
}
