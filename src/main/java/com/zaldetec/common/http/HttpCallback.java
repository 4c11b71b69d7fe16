/*
 * Turns OkGo's string body into a code, a msg and an info string array, then calls the
 * three-argument onSuccess.
 */
package com.zaldetec.common.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's reply {"code":..,"msg":..,"info":[..]} and hands it on, on the main thread.
 * A reply that is no such JSON goes to onError.
 */
public abstract class HttpCallback extends StringCallback {

    @Override
    public void onSuccess(Response<String> response) {
        try {
            JSONObject obj = new JSONObject(response.body());
            JSONArray array = obj.optJSONArray("info");
            // A missing info key gives a zero-length array, so a subclass sees info.length == 0
            // rather than null.
            String[] info = new String[array == null ? 0 : array.length()];
            for (int i = 0; i < info.length; i++) {
                info[i] = array.getString(i);
            }
            // A missing or non-numeric code throws here and sends the reply to onError; a missing
            // msg becomes an empty string.
            onSuccess(obj.getInt("code"), obj.optString("msg"), info);
        } catch (JSONException e) {
            onError(response);
        }
    }

    public abstract void onSuccess(int code, String msg, String[] info);
}
