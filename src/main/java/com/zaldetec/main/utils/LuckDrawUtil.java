/*
 * Shows a full-screen lottery popup that hosts a WebView, loads the lottery page with the user's
 * uid and token appended, and takes the page's results through a JavaScript bridge named
 * "android". showLottoPop hides the floating entry view and builds the popup, then initWeb sets up
 * the WebView and registers a LottoJsInterface bound to that popup. When the page calls lotto, a
 * result popup opens over the first one, and its buttons close both popups.
 * CommonAppConfig.IS_CALL is true while this flow is on screen, and each close path sets it back
 * to false. Back presses are swallowed, so the popups close only through their buttons.
 */
package com.zaldetec.main.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.glide.ImgLoader;
import com.zaldetec.common.utils.RouteUtil;
import com.zaldetec.main.R;
import com.lzy.okgo.utils.HttpUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only: the class holds no state, and each popup's views live in the listeners and
 * the bridge object created for it.
 */
public class LuckDrawUtil {
    /**
     * Must run on a thread with a Looper, in practice the UI thread, because the no-argument
     * Handler constructor needs one. isLottoHovering only decides whether the close icon shows the
     * floating entry again; the entry is hidden right away in every case.
     */
    public static void showLottoPop(Context context, String url, RelativeLayout mLottoHovering, boolean isLottoHovering) {
        CommonAppConfig.IS_CALL = true;
        mLottoHovering.setVisibility(View.GONE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lotto, null, false);
        view.setFocusable(true);
        ImageView ivClose = view.findViewById(R.id.iv_lotto_close);
        WebView webView =  view.findViewById(R.id.web_lotto);
        // Make the web view square once its width is known
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast requires the WebView's parent to be a LinearLayout, otherwise this
                // throws ClassCastException; the 200 ms delay gives the popup time to be laid out,
                // since getWidth returns 0 before layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                params.height = webView.getWidth();
                webView.setLayoutParams(params);
            }
        }, 200);
        PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An empty ColorDrawable gives a transparent background, and with outside touch disabled,
        // taps outside the content do not dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        // Returning true for KEYCODE_BACK consumes both the down and up events, so back never
        // closes the popup; every other key falls through.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Runs after the popup is shown, and hands over the popup and close icon so the bridge can
        // later hide the icon and close this popup from the result screen.
        initWeb(context,ivClose, mLottoHovering, mPopupWindow, webView, url);
        // Setting a listener makes the view clickable, so taps on the web area and the parent
        // container are consumed here instead of falling through.
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.iv_lotto_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The close icon's path: it dismisses only this popup, clears IS_CALL and restores the
        // floating entry according to isLottoHovering.
        ivClose.findViewById(R.id.iv_lotto_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                CommonAppConfig.IS_CALL = false;
                if (isLottoHovering) {
                    mLottoHovering.setVisibility(View.VISIBLE);
                } else {
                    mLottoHovering.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The uid and token are appended with '&', so url must already carry a query string; for
     * example "page?a=1" becomes "page?a=1&uid=U&token=T".
     */
    public static void initWeb(Context context, ImageView ivClose, RelativeLayout lottoHovering, PopupWindow mPopupWindow, WebView mWebView, String url) {
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.e("H5-------->" + url);
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is relaxed only on API 21 and up; older versions keep the platform
            // default.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String tempUrl = url + "&uid=" + CommonAppConfig.getInstance().getUid() + "&token=" + CommonAppConfig.getInstance().getToken();
        // The interface is added before loadUrl so the page's scripts can reach
        // window.android.lotto and window.android.lottoty from the first load.
        mWebView.addJavascriptInterface(new LottoJsInterface(context, ivClose, lottoHovering, mPopupWindow), "android");
        mWebView.loadUrl(tempUrl);
    }

    /**
     * One instance exists per showLottoPop call, holding that popup's close icon, floating entry
     * and window so bridge calls act on the right dialog.
     */
    public static class LottoJsInterface {
        Context mContext;
        ImageView mIvClose;
        RelativeLayout mLottoHovering;
        PopupWindow mPopupWindow;

        public LottoJsInterface(Context context, ImageView ivClose, RelativeLayout lottoHovering, PopupWindow mPopupWindow) {
            this.mContext = context;
            this.mIvClose = ivClose;
            this.mLottoHovering = lottoHovering;
            this.mPopupWindow = mPopupWindow;
        }

        /**
         * 抽奖回调
         *
         * @param type 结果类型 0、1、2
         * @param img  图片
         * @param msg  回复信息
         */
        @JavascriptInterface
        public void lotto(String type, String img, String msg) {
            KLog.e("收到js事件  type = " + type + "  img = " + img + "  msg = "+msg);
            // Logs the event, records an analytics event with a fixed action label, then opens the
            // result popup on the UI thread.
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String,Object> map = new HashMap<>();
                    map.put("action","首页抽奖按钮");
                    MobclickAgent.onEventObject(mContext,"1001",map);
                    // isLottoHovering is passed as false, so closing from the result screen always
                    // leaves the floating entry hidden.
                    showLottoResultPop(mContext, false, mPopupWindow, mLottoHovering, type, img, msg);
                }
            });


        }

        @JavascriptInterface
        public void lottoty() {
            // Called on the JS bridge thread; views must be touched on the UI thread
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once hidden, the lotto popup can only be left through the result popup's
                    // buttons, because back presses are consumed.
                    mIvClose.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A null context returns without showing anything, leaving the lotto popup open and IS_CALL
     * still true. A null type throws NullPointerException at the equals checks.
     */
    public static void showLottoResultPop(Context context, boolean isLottoHovering, PopupWindow mPopupWindow, RelativeLayout mLottoHovering, String type, String img, String msg) {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lotto_result, null, false);
        view.setFocusable(true);
        ImageView ivShow = view.findViewById(R.id.iv_lotto_show);
        ImgLoader.displayAvatar(context, img, ivShow);
        TextView tvMsg = view.findViewById(R.id.tv_lotto_msg);
        tvMsg.setText(msg);
        view.findViewById(R.id.iv_lotto_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // "0" shows a single close button; "1" and "2" show close plus a skip button with a
        // divider. Any other value leaves the buttons as the layout defines them.
        if (type.equals("0")) {
            view.findViewById(R.id.tv_lotto_close).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_lotto_skip).setVisibility(View.GONE);
            view.findViewById(R.id.view_lotto_line).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_lotto_close)).setText("确定");
        } else if (type.equals("1")) {
            view.findViewById(R.id.tv_lotto_close).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_lotto_skip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_lotto_line).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_lotto_close)).setText("继续单身");
            ((TextView) view.findViewById(R.id.tv_lotto_skip)).setText("去充值");
        } else if (type.equals("2")) {
            view.findViewById(R.id.tv_lotto_close).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_lotto_skip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_lotto_line).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_lotto_close)).setText("继续单身");
            ((TextView) view.findViewById(R.id.tv_lotto_skip)).setText("开通会员");
        }
        // Configured like the lotto popup and shown on top of it, so both stay open until one of
        // the buttons below runs.
        PopupWindow mPopupWindowResult = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindowResult.setBackgroundDrawable(new ColorDrawable());
        mPopupWindowResult.setFocusable(false);
        mPopupWindowResult.setOutsideTouchable(false);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mPopupWindowResult.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dismisses the result popup first and then the lotto popup beneath it, so neither is left
        // behind.
        view.findViewById(R.id.tv_lotto_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAppConfig.IS_CALL = false;
                if (mPopupWindowResult != null) {
                    mPopupWindowResult.dismiss();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (isLottoHovering) {
                    mLottoHovering.setVisibility(View.VISIBLE);
                } else {
                    mLottoHovering.setVisibility(View.GONE);
                }
            }
        });
        // Does the same teardown as close, then routes by type.
        view.findViewById(R.id.tv_lotto_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAppConfig.IS_CALL = false;
                if (mPopupWindowResult != null) {
                    mPopupWindowResult.dismiss();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (isLottoHovering) {
                    mLottoHovering.setVisibility(View.VISIBLE);
                } else {
                    mLottoHovering.setVisibility(View.GONE);
                }
                // "1" opens the coin page and "2" the VIP popup; "0" has no route and hides this
                // button, and any other type just closes.
                if (type.equals("1")) {
                    RouteUtil.forwardMyCoin();
                } else if (type.equals("2")) {
                    RouteUtil.forwardVipPop();
                }
            }
        });

    }
}
