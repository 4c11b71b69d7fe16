/*
 * Each forward builds a route URI by appending a path constant and fires an ACTION_VIEW intent;
 * the screen that opens is whichever activity's intent filter matches that URI.
 */
package com.zaldetec.common.utils;

import android.content.Intent;
import android.net.Uri;

import com.zaldetec.common.CommonAppContext;

/** Opens the app's screens by their routes. */
public class RouteUtil {
    public static final String PATH_MY_COIN = "/main/MyCoinActivity";
    public static final String PATH_VIP_POP = "/main/VipPopActivity";

    /** The recharge screen. */
    public static void forwardMyCoin() {
        forward(PATH_MY_COIN);
    }

    /** The VIP offer. */
    public static void forwardVipPop() {
        forward(PATH_VIP_POP);
    }

    private static void forward(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("quyue://route" + path));
        // Starting from the Application rather than an Activity requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonAppContext.sInstance.startActivity(intent);
    }
}
