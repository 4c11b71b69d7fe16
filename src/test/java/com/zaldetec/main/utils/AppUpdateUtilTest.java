/*
 * Checks AppUpdateUtil against a local BackendServer whose config and files come from a temporary
 * folder. One test serves a config with a newer, forced version and a maintenance switch, then
 * reads the stored robot fields, the maintenance alert and the update popup. The other drives the
 * popup's update button with an empty and then a real download address. It then covers the install
 * path with and without permission to install unknown apps.
 */
package com.zaldetec.main.utils;

import static com.zaldetec.RobolectricHelper.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldetec.RobolectricHelper;
import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.utils.SpUtil;
import com.zaldetec.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // Test mode is off here, and only the config and file routes are used.
        server = new BackendServer(0, false);
        // Files served under /files/ come from this folder, so the update.apk written below can be
        // fetched.
        server.filesDir = folder.getRoot();
        CommonAppConfig.HOST = server.host();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void newVersionShowsForcedUpdateAndMaintenanceNotice() throws Exception {
        server.configFile = folder.newFile("config.json");
        // is_update 1 makes the update forced, which hides the close button. maintain_switch 1
        // raises the maintenance alert with maintain_tips. The robot_* values go to SpUtil under
        // robotUrl, robotImg, robotIco and robotName.
        Files.writeString(server.configFile.toPath(), "{\"version\":\"1.1.0\",\"is_open_update\":\"1\","
                + "\"is_update\":\"1\",\"update_des\":\"修复已知问题\",\"maintain_switch\":1,\"maintain_tips\":\"今晚维护\","
                + "\"robot_video\":\"v.mp4\",\"robot_video_img\":\"v.jpg\",\"robot_video_avatar\":\"a.jpg\","
                + "\"robot_video_user_nickname\":\"小趣\"}");
        AppUpdateUtil.checkVersion(RobolectricHelper.activity());
        // The popup appears only after the config reply is handled, so the test waits for it
        // before reading SpUtil.
        idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals("v.mp4", SpUtil.getInstance().getStringValue("robotUrl"));
        assertEquals("v.jpg", SpUtil.getInstance().getStringValue("robotImg"));
        assertEquals("a.jpg", SpUtil.getInstance().getStringValue("robotIco"));
        assertEquals("小趣", SpUtil.getInstance().getStringValue("robotName"));
        ShadowAlertDialog notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("维护公告", notice.getTitle().toString());
        assertEquals("今晚维护", notice.getMessage().toString());
        assertEquals("修复已知问题", ((TextView) popup().findViewById(R.id.tv_update_hint_pop)).getText().toString());
        assertEquals(View.GONE, popup().findViewById(R.id.relative_update_close_pop).getVisibility());
    }

    @Test
    public void updateDownloadsApkThenInstalls() throws Exception {
        byte[] apk = new byte[300000];
        // A fixed seed keeps the 300000 random bytes the same on every run. Random content lets
        // the byte comparison catch any reordering or truncation.
        new Random(7).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "update.apk").toPath(), apk);
        // With install permission granted, a finished download starts the installer directly.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Activity activity = RobolectricHelper.activity();

        // An empty download address is rejected with a toast.
        AppUpdateUtil.showUpdatePop(activity, "新版本", "", false);
        popup().findViewById(R.id.tv_update_update_pop).performClick();
        assertEquals("下载地址错误", ShadowToast.getTextOfLatestToast());

        AppUpdateUtil.showUpdatePop(activity, "新版本", server.host() + "/files/update.apk", false);
        View view = popup();
        view.findViewById(R.id.tv_update_update_pop).performClick();
        // The install button appears once the download completes, with the bar at 100.
        idleUntil(() -> view.findViewById(R.id.tv_update_install_pop).getVisibility() == View.VISIBLE);
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.pb_update)).getProgress());
        // The download is saved in DOWN_APP_PATH under the same name it had on the server.
        File file = new File(CommonAppConfig.DOWN_APP_PATH, "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's file provider, not a file path.
        assertEquals("content://com.zaldetec.quyue.fileProvider/download/update.apk", install.getData().toString());

        // Revoking the permission makes installApp ask first, and its positive button opens the
        // unknown-sources settings screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        AppUpdateUtil.installApp(activity, file, "http://apk/");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
    }
}
