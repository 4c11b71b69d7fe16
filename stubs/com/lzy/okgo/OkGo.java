package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Stand-in for the OkGo HTTP library: hands each request to one OkHttp client. */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient mClient = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /** Replaces the client, as OkGo's own setter does. */
    public OkGo setOkHttpClient(OkHttpClient client) {
        // Unlike OkGo's own setter, which rejects a null client, this stub stores a null without
        // checking.
        mClient = client;
        return this;
    }

    /** Cancels the queued and running requests made with this tag. */
    public void cancelTag(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
