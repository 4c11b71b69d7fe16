/*
 * Renders BannerGuideAdapter and BannerHomeAdapter inside a Banner with auto-looping off, then
 * checks page by page what each shows before and after updateData. Guide pages are matched by the
 * resource id Robolectric records for each drawable. Home pages are matched by the Glide request
 * stored in the image's tag, using file URLs so nothing touches the network.
 */
package com.zaldetec.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.RobolectricHelper;
import com.zaldetec.main.R;
import com.zaldetec.main.bean.BannerBean;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    private Banner banner;

    private Banner show(Activity activity, BannerAdapter adapter) {
        banner = new Banner(activity);
        // With looping off, the page changes only when page() moves it.
        banner.isAutoLoop(false);
        banner.setAdapter(adapter);
        activity.setContentView(banner);
        // Idling the main looper runs the pending layout so the pages have view holders.
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    /** The view of the page at this position from the current one. */
    private View page(int offset) {
        // There is no smooth scroll, so one idle settles on the new page.
        banner.setCurrentItem(banner.getCurrentItem() + offset, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The holder is looked up by ViewPager2's own current item, which is the adapter position
        // its inner RecyclerView uses.
        return pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView;
    }

    private static int res(View view) {
        // Robolectric's shadow gives the resource id the drawable was loaded from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void guideShowsLocalImagesInOrder() {
        BannerGuideAdapter adapter = new BannerGuideAdapter(new ArrayList<>(Arrays.asList(
                R.mipmap.o_main_price_video, R.mipmap.o_main_price_voice)));
        show(RobolectricHelper.activity(), adapter);
        assertEquals(R.mipmap.o_main_price_video, res(page(0)));
        assertEquals(R.mipmap.o_main_price_voice, res(page(1)));
        adapter.updateData(Arrays.asList(R.mipmap.icon_im_choose));
        shadowOf(Looper.getMainLooper()).idle();
        // updateData replaces the list rather than appending to it, so only one item is left.
        assertEquals(1, adapter.getRealCount());
        assertEquals(R.mipmap.icon_im_choose, res(page(0)));
    }

    /** Glide keeps its request, which names the URL, in a tag of the view. */
    private static String request(View page) {
        // String.valueOf turns a missing tag into "null", so the contains checks fail instead of
        // throwing.
        return String.valueOf(page.findViewById(R.id.banner_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void homeLoadsImagesFromUrls() throws Exception {
        Activity activity = RobolectricHelper.activity();
        List<BannerBean> beans = new ArrayList<>();
        for (String url : new String[]{"file:///banner/1.jpg", "file:///banner/2.jpg"}) {
            beans.add(new BannerBean(new JSONObject().put("image_url", url)));
        }
        BannerHomeAdapter adapter = new BannerHomeAdapter(activity, beans);
        show(activity, adapter);
        assertTrue(request(page(0)).contains("model=file:///banner/1.jpg"));
        assertTrue(request(page(1)).contains("model=file:///banner/2.jpg"));
        adapter.updateData(Arrays.asList(new BannerBean(new JSONObject().put("image_url", "file:///banner/3.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getRealCount());
        assertTrue(request(page(0)).contains("model=file:///banner/3.jpg"));
    }
}
