/*
 * Issues the config GET against HOST as it stands at call time, tagged "getConfig" so a cancel
 * with that tag drops it.
 */
package com.zaldetec.common.http;

import com.zaldetec.common.CommonAppConfig;
import com.lzy.okgo.OkGo;

public class CommonHttpUtil {

    /** Cancels the requests made with this tag. */
    public static void cancel(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public static void getConfig(HttpCallback callback) {
        OkGo.get(CommonAppConfig.HOST + "/api/config").tag("getConfig").execute(callback);
    }
}
