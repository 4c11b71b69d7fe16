/*
 * Binds three ChatLiveBean rows through MainHomeNearAdapter in a three-column grid and checks
 * name, fans, price, price icon, online icon and labels. The rows cover video plus voice, voice
 * only and neither, with online values 1, 2 and 0. A final rebind checks that labels from an
 * earlier user are cleared.
 */
package com.zaldetec.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaldetec.RobolectricHelper;
import com.zaldetec.main.R;
import com.zaldetec.one.bean.ChatLiveBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHomeNearAdapterTest {
    /**
     * Set by the test before binding; the helpers below read its laid-out view holders.
     */
    private RecyclerView recyclerView;

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out. Here
        // the three items fill one grid row, so each has a holder.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int icon(int position, int id) {
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowPriceOfOpenCallStatusAndLabels() throws Exception {
        Activity activity = RobolectricHelper.activity();
        List<ChatLiveBean> beans = new ArrayList<>();
        // Both video and voice are on, and the row shows the video price, 30, with the video icon.
        // Online 1 gives the online badge, and with two labels the third label view stays empty.
        beans.add(new ChatLiveBean(new JSONObject("{\"user_nicename\":\"小美\",\"fans\":\"128\",\"isvideo\":\"1\","
                + "\"isvoice\":\"1\",\"video_value\":\"30\",\"voice_value\":\"20\",\"online\":1,\"label_list\":"
                + "[{\"name\":\"温柔\",\"colour\":\"#ff5a7e\"},{\"name\":\"健谈\",\"colour\":\"#2e9bff\"}]}")));
        // Voice only shows its price, 10, with the voice icon, and online 2 gives the busy badge.
        beans.add(new ChatLiveBean(new JSONObject("{\"user_nicename\":\"小雨\",\"isvoice\":\"1\",\"voice_value\":\"10\",\"online\":2}")));
        // With neither call type the price is empty and its icon is gone, and online 0 gives the
        // offline badge.
        beans.add(new ChatLiveBean(new JSONObject("{\"user_nicename\":\"小云\",\"online\":0}")));
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(new MainHomeNearAdapter(beans));
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小美", text(0, R.id.tv_anchor_name));
        assertEquals("128", text(0, R.id.tv_anchor_follow));
        assertEquals("30云币/分钟", text(0, R.id.tv_homeRecommend_price_item));
        assertEquals(R.mipmap.o_main_price_video, icon(0, R.id.iv_homeRecommend_price_item));
        assertEquals(R.mipmap.o_main_status_online, icon(0, R.id.on_line));
        assertEquals("温柔", text(0, R.id.item_lab1));
        // The label's colour string, here #ff5a7e, becomes its text colour.
        assertEquals(Color.parseColor("#ff5a7e"), ((TextView) row(0).findViewById(R.id.item_lab1)).getCurrentTextColor());
        assertEquals("健谈", text(0, R.id.item_lab2));
        assertEquals("", text(0, R.id.item_lab3));

        assertEquals("10云币/分钟", text(1, R.id.tv_homeRecommend_price_item));
        assertEquals(R.mipmap.o_main_price_voice, icon(1, R.id.iv_homeRecommend_price_item));
        assertEquals(R.mipmap.o_main_status_busy, icon(1, R.id.on_line));

        assertEquals("", text(2, R.id.tv_homeRecommend_price_item));
        assertEquals(View.GONE, row(2).findViewById(R.id.iv_homeRecommend_price_item).getVisibility());
        assertEquals(R.mipmap.o_main_status_offline, icon(2, R.id.on_line));

        // A row that showed labels, bound again to a user without any, shows none.
        ((MainHomeNearAdapter) recyclerView.getAdapter()).onBindViewHolder(
                (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(0), 2);
        assertEquals("", text(0, R.id.item_lab1));
        assertEquals("", text(0, R.id.item_lab2));
    }
}
