/*
 * Holds process-wide settings and the signed-in session. HOST, DOWN_APP_PATH and IS_CALL are plain
 * static fields that any code may set. The single instance reads the uid, token and user from
 * SpUtil on every call, and keeps the backend's config after the first good reply. Those SpUtil
 * reads need CommonAppContext to have started first.
 */
package com.zaldetec.common;

import com.zaldetec.common.bean.ConfigBean;
import com.zaldetec.common.bean.UserBean;
import com.zaldetec.common.http.CommonHttpUtil;
import com.zaldetec.common.http.HttpCallback;
import com.zaldetec.common.interfaces.CommonCallback;
import com.zaldetec.common.utils.SpUtil;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class CommonAppConfig {
    /** The backend's address: the system property quyue.host, else the replacement server's. */
    public static String HOST = System.getProperty("quyue.host", "http://127.0.0.1:8089");
    /** The folder the downloaded APK is saved in, set when the app starts. */
    public static File DOWN_APP_PATH;
    /** True while a popup that holds the user (the lottery) is showing. */
    public static boolean IS_CALL;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CommonAppConfig sInstance;
    /**
     * Stays null until a reply with code 0 parses, so after a failed or unparsable reply the next
     * getConfig asks the backend again.
     */
    private ConfigBean mConfig;

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    /** The signed-in user as the login saved it, or null when nobody is signed in. */
    public UserBean getUserBean() {
        String json = SpUtil.getInstance().getStringValue(SpUtil.USER_INFO);
        try {
            // A missing key gives null, and text that is not a JSON object also gives null rather
            // than throwing.
            return json == null ? null : new UserBean(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getUid() {
        return SpUtil.getInstance().getStringValue(SpUtil.UID);
    }

    public String getToken() {
        return SpUtil.getInstance().getStringValue(SpUtil.TOKEN);
    }

    /** Asks the backend for its config once and keeps it; null when the request fails. */
    public void getConfig(final CommonCallback<ConfigBean> callback) {
        if (mConfig != null) {
            callback.callback(mConfig);
            return;
        }
        CommonHttpUtil.getConfig(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                try {
                    // A code other than 0, or an empty info array, leaves mConfig unchanged, and
                    // the callback still runs with whatever it holds, which is null on a first
                    // call.
                    if (code == 0 && info.length > 0) {
                        mConfig = new ConfigBean(new JSONObject(info[0]));
                    }
                } catch (JSONException e) {
                    mConfig = null;
                }
                callback.callback(mConfig);
            }

            @Override
            public void onError(Response<String> response) {
                callback.callback(null);
            }
        });
    }
}
