package com.zaldetec.quyue.yyb;

import static com.zaldetec.RobolectricHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("KLog").stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void reportIsSentWhetherPermissionIsGrantedOrNot() throws Exception {
        BackendServer server = new BackendServer(0, false);
        // The ad endpoint's host is in the code: the JVM's proxy leads it to the replacement.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            // A device answers ANDROID_ID from Settings.System too (moved to Secure); Robolectric needs it set there.
            Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2C3");
            Feedback.getInstance().init(app);
            idleUntil(() -> logged("广告：{\"muid\":\"\",\"app_type\":\"android\",\"android_id\":"
                    + "\"3c086f596b4aee58e1d71b3626fefc87\",\"appid\":\"YOUR_APP_ID\"}"));
            assertTrue(logged("READ_PHONE_STATE 未授权"));

            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Feedback.getInstance().init(app);
            idleUntil(() -> server.reports.size() == 2);
            assertTrue(logged("READ_PHONE_STATE授权"));
            Map<String, String> report = server.reports.get(1);
            assertEquals("android", report.get("app_type"));
            assertEquals("", report.get("muid"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
