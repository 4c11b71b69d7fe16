/*
 * GETs the login-code endpoint with mobile as a query parameter; the public tag lets a caller
 * cancel it through CommonHttpUtil.cancel(GET_LOGIN_CODE).
 */
package com.zaldetec.main.http;

import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.http.HttpCallback;
import com.lzy.okgo.OkGo;

public class MainHttpUtil {

    public static final String GET_LOGIN_CODE = "getLoginCode";

    /** Asks the backend to send a verification code to this phone number. */
    public static void getLoginCode(String phoneNum, HttpCallback callback) {
        OkGo.get(CommonAppConfig.HOST + "/api/login/code").tag(GET_LOGIN_CODE)
                .params("mobile", phoneNum).execute(callback);
    }
}
