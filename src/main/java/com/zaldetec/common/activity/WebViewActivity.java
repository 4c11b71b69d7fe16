/*
 * forward packs a URL into the intent, and main loads that URL into the layout's WebView.
 */
package com.zaldetec.common.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldetec.common.R;

/** Shows a web page. */
public class WebViewActivity extends AbsActivity {

    private static final String URL = "url";

    /**
     * No new-task flag is added, so the context should be an Activity.
     */
    public static void forward(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void main() {
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps clicked links loading in this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
