package com.lzy.okgo.model;

/** Stand-in for OkGo's reply: its body. */
public class Response<T> {
    /**
     * Holds only the body; OkGo's Response also has code and exception.
     */
    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
