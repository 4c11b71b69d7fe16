package com.socks.library;

import android.util.Log;

/** Stand-in for the KLog logging library: writes to android.util.Log. */
public final class KLog {
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        // Fixed tag here; KLog tags with the calling class.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
