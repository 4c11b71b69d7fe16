/*
 * isLatest is an exact string match, so "1.0.10" against "1.0.2" is false, and any backend version
 * that differs, older or newer, counts as not latest.
 */
package com.zaldetec.common.utils;

import android.content.pm.PackageManager;

import com.zaldetec.common.CommonAppContext;

public class VersionUtil {

    /** Whether the given version is the app's own versionName. */
    public static boolean isLatest(String version) {
        try {
            CommonAppContext context = CommonAppContext.sInstance;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.equals(version);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
