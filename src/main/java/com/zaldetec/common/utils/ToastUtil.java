/*
 * Shows short toasts on the Application context; show(int) first resolves the string resource
 * through WordUtil.
 */
package com.zaldetec.common.utils;

import android.widget.Toast;

import com.zaldetec.common.CommonAppContext;

public class ToastUtil {

    public static void show(String s) {
        Toast.makeText(CommonAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
    }

    public static void show(int res) {
        show(WordUtil.getString(res));
    }
}
