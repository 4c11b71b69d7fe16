/*
 * Drives LoginOffActivity's verification-code button against a local BackendServer in test mode,
 * whose codes are always 123456. Each test stores a user JSON holding only a mobile number in
 * SpUtil and then builds the activity, so the number sent is the stored one. The main looper is
 * idled or advanced to follow the countdown.
 */
package com.zaldetec.main.activity;

import static com.zaldetec.RobolectricHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.HtmlConfig;
import com.zaldetec.common.activity.WebViewActivity;
import com.zaldetec.common.utils.SpUtil;
import com.zaldetec.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginOffActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server pick a free port, and test mode fixes both the code and the reply
        // text.
        server = new BackendServer(0, true);
        // Points the app's requests at this server, and must be set before any activity is built.
        CommonAppConfig.HOST = server.host();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private LoginOffActivity signedIn(String mobile) {
        SpUtil.getInstance().setStringValue(SpUtil.USER_INFO, "{\"mobile\":\"" + mobile + "\"}");
        return Robolectric.buildActivity(LoginOffActivity.class).setup().get();
    }

    @Test
    public void codeForTheUsersPhoneStartsCountdown() throws Exception {
        TextView button = signedIn("13800138000").findViewById(R.id.btn_get_code);
        button.performClick();
        // The countdown shows 59s once the reply is handled. Advancing 58 s more gives 1s, and one
        // more second restores the label and clickability.
        idleUntil(() -> "59s".equals(button.getText().toString()));
        assertFalse(button.isClickable());
        assertEquals("123456", server.codes.get("13800138000"));
        // The toast repeats the server's reply message.
        assertEquals("测试环境验证码：123456", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("1s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void badPhoneToastsReasonWithoutCountdown() throws Exception {
        // Ten digits starting with 2 fail the server's rule of 11 digits starting with 1. The
        // toast shows that reply's message, and the button keeps its label.
        TextView button = signedIn("2380013800").findViewById(R.id.btn_get_code);
        button.performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void aboutUsOpensItsPage() {
        LoginOffActivity activity = signedIn("13800138000");
        activity.findViewById(R.id.btn_about_us).performClick();
        // The started intent is replayed into a real WebViewActivity to check the URL it loads.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(HtmlConfig.ABOUT_US, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
