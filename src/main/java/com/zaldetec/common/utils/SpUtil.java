/*
 * Wraps one private SharedPreferences file, looked up from CommonAppContext.sInstance on each
 * call, so it fails if used before the Application's onCreate.
 */
package com.zaldetec.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldetec.common.CommonAppContext;

/** The app's stored values. */
public class SpUtil {
    public static final String UID = "uid";
    public static final String TOKEN = "token";
    public static final String USER_INFO = "userInfo";
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CommonAppContext.sInstance.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // Returns null, not an empty string, when the key was never set;
        // CommonAppConfig.getUserBean relies on that.
        return prefs().getString(key, null);
    }

    public void setStringValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
