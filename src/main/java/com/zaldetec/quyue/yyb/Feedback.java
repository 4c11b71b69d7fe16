/*
 * Asks for the phone-state permission and then sends a GET request with two hashed device
 * identifiers to an advertising endpoint, logging the response body on success. getInstance hands
 * out one lazily created instance. init starts the permission request, and both outcomes lead to
 * req, which builds a FeedbackReq to derive the identifiers.
 */
package com.zaldetec.quyue.yyb;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.socks.library.KLog;

import java.util.List;

public class Feedback {
    private static Feedback feedback;

    private Feedback() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Feedback getInstance() {
        if (feedback == null) {
            feedback = new Feedback();
        }
        return feedback;
    }

    /**
     * 申请手机状态权限后上报广告参数，无论是否授权都会上报
     */
    public void init(final Context context) {
        XXPermissions.with(context).permission("android.permission.READ_PHONE_STATE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                KLog.e("READ_PHONE_STATE授权");
                req(context);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                KLog.e("READ_PHONE_STATE 未授权");
                // A denial still sends the report; getMuid then returns an empty muid while the
                // Android ID is still sent.
                req(context);

            }
        });
    }

    private void req(final Context context) {
        FeedbackReq feedbackReq = new FeedbackReq();
        KLog.e("广告 muid：" + feedbackReq.getMuid(context));
        KLog.e("广告 id：" + feedbackReq.getAndroid_id(context));

        GetRequest getRequest = OkGo.get("https://ads.example/");
        // getMuid and getAndroid_id run twice in req, once for logging and once here, and each
        // call computes the value again.
        getRequest.params("muid", feedbackReq.getMuid(context))
                .params("app_type", "android")
                .params("android_id", feedbackReq.getAndroid_id(context))
                .params("appid", "YOUR_APP_ID");
        // Only success is handled, so a failed request writes no log.
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                KLog.e("广告：" + response.body());
            }
        });
    }

    public void ss() {
    }
}
