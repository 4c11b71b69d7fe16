/*
 * Runs Feedback.init twice against an HTTPS host that echoes each request's query, once without
 * and once with READ_PHONE_STATE, and reads the KLog lines it writes. Both reports must reach the
 * host and carry the same fields. Only the logged permission line differs.
 */
package com.zaldetec.quyue.yyb;

import static com.zaldetec.RobolectricHelper.httpsHost;
import static com.zaldetec.RobolectricHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean logged(String text) {
        // Matches whole messages under the KLog tag, not substrings.
        return ShadowLog.getLogsForTag("KLog").stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void reportIsSentOverTlsWhetherPermissionIsGrantedOrNot() throws Exception {
        // Copy-on-write is used because the server thread adds entries while the test thread reads
        // them.
        List<HttpUrl> reports = new CopyOnWriteArrayList<>();
        MockWebServer adHost = httpsHost("ads.example", request -> {
            reports.add(request.getRequestUrl());
            // Echoing the query back lets the logged reply show exactly what was sent.
            return new MockResponse().setBody(request.getRequestUrl().query());
        });
        try {
            // A device answers ANDROID_ID from Settings.System too (moved to Secure); Robolectric needs it set there.
            Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "A1B2C3");
            Feedback.getInstance().init(app);
            // The first report has an empty muid and the android_id value shown here, not the raw
            // A1B2C3.
            idleUntil(() -> logged("广告：muid=&app_type=android&android_id=3c086f596b4aee58e1d71b3626fefc87&appid=YOUR_APP_ID"));
            assertTrue(logged("READ_PHONE_STATE 未授权"));

            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Feedback.getInstance().init(app);
            // Two requests mean the second init also reported, and index 1 is that report.
            idleUntil(() -> reports.size() == 2);
            assertTrue(logged("READ_PHONE_STATE授权"));
            assertEquals("android", reports.get(1).queryParameter("app_type"));
            // Even with the permission granted, muid is still empty.
            assertEquals("", reports.get(1).queryParameter("muid"));
        } finally {
            OkGo.getInstance().setOkHttpClient(new OkHttpClient());
            adHost.shutdown();
        }
    }
}
