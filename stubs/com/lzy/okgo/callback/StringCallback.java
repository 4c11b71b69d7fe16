package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Stand-in for OkGo's callback of a text reply. */
public abstract class StringCallback {
    /**
     * OkGo's onStart and onFinish hooks are absent here.
     */
    public abstract void onSuccess(Response<String> response);

    /** A failed request or a reply that is not 2xx. */
    public void onError(Response<String> response) {
    }
}
