/*
 * Lets the logged-in user request a verification code sent to the mobile number on their profile,
 * then runs a 60-second countdown on the code button. main() reads the number and builds a Handler
 * that ticks once per second. getLoginCode() sends the request through a callback that is created
 * once and reused. A successful reply locks the button and starts the ticks, and the last tick
 * unlocks it. onDestroy() drops pending ticks and nulls the handler, which also stops the handler
 * from rescheduling itself.
 */
package com.zaldetec.main.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.HtmlConfig;
import com.zaldetec.common.activity.AbsActivity;
import com.zaldetec.common.activity.WebViewActivity;
import com.zaldetec.common.http.CommonHttpUtil;
import com.zaldetec.common.http.HttpCallback;
import com.zaldetec.common.utils.ToastUtil;
import com.zaldetec.common.utils.WordUtil;
import com.zaldetec.main.R;
import com.zaldetec.main.http.MainHttpUtil;
import com.socks.library.KLog;

public class LoginOffActivity extends AbsActivity {

    private EditText mEditCode;
    private TextView mBtnCode;
    private Handler mHandler;
    private HttpCallback mGetCodeCallback;
    /**
     * Length of the countdown in seconds; mCount restarts from this value each time a countdown
     * finishes.
     */
    private static final int TOTAL = 60;
    private int mCount = TOTAL;
    private String mGetCodeAgain;
    private String phoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_off;
    }

    @Override
    protected boolean isStatusBarWhite() {
        return true;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.setting_login_off));
        mGetCodeAgain = WordUtil.getString(R.string.login_get_code_again);
        // The number is read once here, so every later request goes to the mobile number held when
        // the screen opened.
        phoneNum = CommonAppConfig.getInstance().getUserBean().getMobile();
        mEditCode = findViewById(R.id.edit_code);
        mBtnCode = findViewById(R.id.btn_get_code);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The count is decremented before it is shown, so the first tick (sent with no
                // delay) shows "59s", and the 60th tick, about 59 s later, brings it to 0 and
                // takes the else branch.
                mCount--;
                if (mCount > 0) {
                    mBtnCode.setText(mCount + "s");
                    // Checked because onDestroy() sets mHandler to null; after that no further
                    // tick is scheduled.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    mBtnCode.setText(mGetCodeAgain);
                    // The count is reset here so the next successful request starts again from 60.
                    mCount = TOTAL;
                    if (mBtnCode != null) {
                        mBtnCode.setClickable(true);
                    }
                }
            }
        };
    }


    public void settingClick(View v) {
        // Only the about-us and get-code ids are handled; clicks from any other view are ignored.
        int id = v.getId();
        if (id == R.id.btn_about_us) {
            WebViewActivity.forward(mContext, HtmlConfig.ABOUT_US);
        } else if (id == R.id.btn_get_code) {
            getLoginCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getLoginCode() {
        mEditCode.requestFocus();
        // The callback is built lazily and reused, so repeated requests share one instance.
        if (mGetCodeCallback == null) {
            mGetCodeCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    KLog.e("=" +code+"|"+msg);
                    // Only code 0 starts the countdown. The button is made unclickable before the
                    // first tick so it cannot send another request mid-countdown. Any other code
                    // just shows the server message.
                    if (code == 0) {
                        if (mBtnCode != null) {
                            mBtnCode.setClickable(false);
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                        // On success the message is shown only when it contains "123456";
                        // otherwise success gives no toast.
                        if (!TextUtils.isEmpty(msg)&&msg.contains("123456")){
                            ToastUtil.show(msg);
                        }
                    }else {
                        ToastUtil.show(msg);
                    }
                }
            };
        }
        MainHttpUtil.getLoginCode(phoneNum, mGetCodeCallback);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending tick, so no delayed message touches the views
            // after the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Cancels any request tagged "getConfig" before the base class tears the screen down.
        CommonHttpUtil.cancel("getConfig");
        super.onDestroy();
    }

}
