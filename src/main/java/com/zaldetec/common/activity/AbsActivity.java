/*
 * Template for screens: onCreate sets mContext, may whiten the status bar, inflates getLayoutId()
 * and only then calls main(), so subclasses can look up their views in main.
 */
package com.zaldetec.common.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Base screen: shows getLayoutId(), keeps itself in mContext, then calls main().
 */
public abstract class AbsActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The window flags are set before setContentView; LIGHT_STATUS_BAR turns the icons dark so
        // they stay visible on white.
        if (isStatusBarWhite()) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        main();
    }

    protected abstract int getLayoutId();

    /** A white status bar with dark icons. */
    protected boolean isStatusBarWhite() {
        return false;
    }

    protected abstract void main();
}
