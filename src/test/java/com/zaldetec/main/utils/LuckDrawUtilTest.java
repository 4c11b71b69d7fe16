/*
 * Drives LuckDrawUtil's lottery popup through opening it with a hovering view and the URL its
 * WebView loads. It also covers the JavaScript bridge calls that hide the close button and show a
 * prize, the recharge route, and closing. Popups are read as the latest one Robolectric recorded.
 * While the popup is up, CommonAppConfig.IS_CALL is true and the hovering view is hidden.
 */
package com.zaldetec.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetec.RobolectricHelper;
import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.utils.RouteUtil;
import com.zaldetec.common.utils.SpUtil;
import com.zaldetec.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private String text(int id) {
        TextView view = popup().getContentView().findViewById(id);
        // Hidden views read as empty, so each text check also checks visibility.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void lotteryPageShowsResultAndRoutesToRecharge() {
        // The page URL gets uid and token from these values, joined with & after its own query.
        SpUtil.getInstance().setStringValue(SpUtil.UID, "1001");
        SpUtil.getInstance().setStringValue(SpUtil.TOKEN, "tk");
        Activity activity = RobolectricHelper.activity();
        RelativeLayout hovering = new RelativeLayout(activity);

        LuckDrawUtil.showLottoPop(activity, "http://lotto/?a=1", hovering, true);
        PopupWindow lotto = popup();
        assertTrue(CommonAppConfig.IS_CALL);
        assertEquals(View.GONE, hovering.getVisibility());
        WebView web = lotto.getContentView().findViewById(R.id.web_lotto);
        assertEquals("http://lotto/?a=1&uid=1001&token=tk", shadowOf(web).getLastLoadedUrl());
        // The bridge is the object registered under the name android.
        LuckDrawUtil.LottoJsInterface bridge = (LuckDrawUtil.LottoJsInterface) shadowOf(web).getJavascriptInterface("android");

        bridge.lottoty();
        // Each bridge call is followed by idling the main looper before its effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lotto.getContentView().findViewById(R.id.iv_lotto_close).getVisibility());

        // Type 1 with a message gives a result popup showing the message and the close and
        // recharge buttons.
        bridge.lotto("1", "http://lotto/prize.png", "恭喜获得10云币");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("恭喜获得10云币", text(R.id.tv_lotto_msg));
        assertEquals("继续单身", text(R.id.tv_lotto_close));
        assertEquals("去充值", text(R.id.tv_lotto_skip));
        PopupWindow result = popup();
        // Going to recharge closes both popups and starts the route for the coin page.
        result.getContentView().findViewById(R.id.tv_lotto_skip).performClick();
        assertFalse(result.isShowing());
        assertFalse(lotto.isShowing());
        assertEquals("quyue://route" + RouteUtil.PATH_MY_COIN, shadowOf(app).getNextStartedActivity().getDataString());

        LuckDrawUtil.showLottoPop(activity, "http://lotto/?a=1", hovering, true);
        // Closing with the icon undoes both side effects of opening.
        popup().getContentView().findViewById(R.id.iv_lotto_close).performClick();
        assertFalse(CommonAppConfig.IS_CALL);
        assertEquals(View.VISIBLE, hovering.getVisibility());
    }
}
