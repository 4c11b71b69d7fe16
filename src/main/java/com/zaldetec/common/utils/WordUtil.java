/*
 * Resolves a string resource through the Application context, so it works without an Activity.
 */
package com.zaldetec.common.utils;

import com.zaldetec.common.CommonAppContext;

public class WordUtil {

    public static String getString(int res) {
        return CommonAppContext.sInstance.getString(res);
    }
}
