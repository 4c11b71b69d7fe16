/*
 * Records the Application in sInstance and points DOWN_APP_PATH at a download folder under
 * internal files; SpUtil, ToastUtil, WordUtil, RouteUtil and VersionUtil work only after this
 * onCreate.
 */
package com.zaldetec.common;

import android.app.Application;

import java.io.File;

/**
 * The app's Application: the context that the helpers read.
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CommonAppConfig.DOWN_APP_PATH = new File(getFilesDir(), "download");
    }
}
