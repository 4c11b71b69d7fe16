/*
 * Derives the two device identifiers that Feedback reports. Each is returned as a lowercased MD5
 * digest of the lowercased raw ID, or as an empty string when the device ID is unavailable.
 */
package com.zaldetec.quyue.yyb;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.zaldetec.common.utils.MD5Util;
import com.socks.library.KLog;

/**
 * 应用宝直接回调
 */
public class FeedbackReq {
    public FeedbackReq() {
    }

    private String muid;//设备号
    private String android_id;//Android id

    public String getMuid(Context context) {
        // On Android 10 (API 29) and later, the device ID is never read and an empty string is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the field keeps its earlier value, which is null on a fresh
        // instance, so the method returns an empty string.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            KLog.e("xxx"+telephonyManager.getDeviceId());
            muid = telephonyManager.getDeviceId();
        }else{
            KLog.e("ddddddddd");
        }
        if (!TextUtils.isEmpty(muid)) {
            return MD5Util.getMD5(muid.toLowerCase()).toLowerCase();
        } else return "";
    }

    public String getAndroid_id(Context context) {
        // The raw ID is lowercased before hashing, and the digest is lowercased again.
        String android_id = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID).toLowerCase();
        return MD5Util.getMD5(android_id).toLowerCase();
    }

}
