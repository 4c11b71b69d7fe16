/*
 * Runs the app as it looks at launch. A backend is started and HOST is pointed at it, a signed-in
 * user is put in SpUtil, and then the manifest's launcher activity is built through create, start
 * and resume. The screen's class, action bar title and every button's text are printed.
 */
package com.zaldetec;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Starts the app in Robolectric, its host here: the backend replacement, then the manifest's
 * launcher screen, and prints what the screen shows. Not part of the test run (README's start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(0, true);
        // HOST is set before the launcher screen exists, so every request that screen makes goes
        // to this backend.
        CommonAppConfig.HOST = server.host();
        // The login part, outside this code, saves the signed-in user like this.
        SpUtil.getInstance().setStringValue(SpUtil.USER_INFO, "{\"mobile\":\"13800138000\"}");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the class only as a string, so the class is loaded and checked
        // to be an Activity before Robolectric builds it.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("screen: " + screen.getSimpleName());
        System.out.println("title: " + activity.getActionBar().getTitle());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth-first and prints only Buttons, in layout order; other leaf views
     * are skipped.
     */
    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
