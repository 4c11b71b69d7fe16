/*
 * Drives the report-reason adapter in a RecyclerView inside a real Activity and checks single
 * choice. Tapping a reason checks it and clears the others, tapping it again clears it, and the
 * foot's report button passes the checked bean, or null, with the trimmed note. The rows are a
 * head at position 0, the three reasons at 1 to 3, and the foot at 4.
 */
package com.zaldetec.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.RobolectricHelper;
import com.zaldetec.common.R;
import com.zaldetec.common.bean.DynamicReportBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicReportAdapterTest {
    private RecyclerView recyclerView;
    private final List<DynamicReportBean> reasons = new ArrayList<>();
    private DynamicReportBean reported;
    private String note;

    private void tap(int position) {
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the layout that the click requested, so the rows are rebound before the next
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The checked states of the beans and the icons of their rows, as "1"/"0" each. */
    private String checks() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < reasons.size(); i++) {
            ImageView img = recyclerView.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.img);
            boolean icon = shadowOf(img.getDrawable()).getCreatedFromResId() == R.mipmap.icon_im_choose;
            // Two digits per reason, bean state then icon, so "11 00 00" means the first reason is
            // checked and shows the choose icon while the others show neither.
            s.append(reasons.get(i).isChecked() ? 1 : 0).append(icon ? 1 : 0).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void atMostOneReasonIsCheckedAndReported() throws Exception {
        Activity activity = RobolectricHelper.activity();
        for (String name : new String[]{"色情低俗", "政治敏感", "违法犯罪"}) {
            reasons.add(new DynamicReportBean(new JSONObject().put("name", name)));
        }
        DynamicReportAdapter adapter = new DynamicReportAdapter(activity, reasons);
        adapter.setActionListener((bean, str) -> {
            reported = bean;
            note = str;
        });
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // All five rows fit on the default screen, so every position has a view holder for tap and
        // checks to find.
        assertEquals(5, recyclerView.getChildCount());

        tap(1);
        assertEquals("11 00 00", checks());
        tap(2);
        assertEquals("00 11 00", checks());
        RecyclerView.ViewHolder foot = recyclerView.findViewHolderForAdapterPosition(4);
        ((EditText) foot.itemView.findViewById(R.id.edit)).setText("  发布虚假信息 ");
        foot.itemView.findViewById(R.id.btn_report).performClick();
        assertSame(reasons.get(1), reported);
        assertEquals("发布虚假信息", note);

        // Tapping the checked reason again clears it, so no reason stays checked.
        tap(2);
        assertEquals("00 00 00", checks());
        foot.itemView.findViewById(R.id.btn_report).performClick();
        // reported still held the second reason, so null here proves the listener ran again and
        // received no bean.
        assertNull(reported);
    }
}
