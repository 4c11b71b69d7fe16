/*
 * Binds ChatLiveBean items into item_home_near rows: a rounded thumbnail, name, fan count, an
 * online icon, one price line and up to three impression labels. The price line shows video
 * pricing if video is open, otherwise voice pricing, otherwise nothing. Because rows are recycled,
 * every view that can vary is set or cleared on each bind.
 */
package com.zaldetec.main.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zaldetec.main.R;
import com.zaldetec.main.utils.DensityUtil;
import com.zaldetec.main.utils.MainIconUtil;
import com.zaldetec.one.bean.ChatLiveBean;
import com.zaldetec.one.bean.ImpressBean;
import com.zaldetec.one.custom.ImpressTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MainHomeNearAdapter extends BaseQuickAdapter<ChatLiveBean,BaseViewHolder> {

    public MainHomeNearAdapter(List<ChatLiveBean> datas) {
        super(R.layout.item_home_near, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatLiveBean chatLiveBean) {
        RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        // Corner radius is 7 dp turned into pixels for the current screen, with margin 0, applied
        // to all four corners.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(getContext
                (), 7), 0, cornerType);
        // The image is center-cropped first and then rounded, so the corners are cut from the
        // cropped square-filled image.
        MultiTransformation multi = new MultiTransformation(new CenterCrop(), transformation, transformation);

        Glide.with(getContext())
                .load(chatLiveBean.getThumb())
                .apply(RequestOptions.bitmapTransform(multi))
                .into(((ImageView) helper.getView(R.id.iv_head)));
        helper.setText(R.id.tv_anchor_name, chatLiveBean.getUserNiceName())
                .setText(R.id.tv_anchor_follow, chatLiveBean.getFans());
        // Video wins when both video and voice are open; voice pricing shows only when video is
        // off.
        if (chatLiveBean.isOpenVideo()) {
            helper.getView(R.id.iv_homeRecommend_price_item).setVisibility(View.VISIBLE);
            ((ImageView) helper.getView(R.id.iv_homeRecommend_price_item)).setImageResource(R.mipmap
                    .o_main_price_video);
            // The price is shown as that number followed by "云币/分钟", a per-minute rate.
            helper.setText(R.id.tv_homeRecommend_price_item,chatLiveBean.getPriceVideo()+"云币/分钟");
        } else if (chatLiveBean.isOpenVoice()) {
            helper.getView(R.id.iv_homeRecommend_price_item).setVisibility(View.VISIBLE);
            ((ImageView) helper.getView(R.id.iv_homeRecommend_price_item)).setImageResource(R.mipmap
                    .o_main_price_voice);
            helper.setText(R.id.tv_homeRecommend_price_item,chatLiveBean.getPriceVoice()+"云币/分钟");
        }else {
            // With neither mode open, the icon is hidden and the text blanked so a recycled row
            // shows no stale price.
            helper.getView(R.id.iv_homeRecommend_price_item).setVisibility(View.GONE);
            helper.setText(R.id.tv_homeRecommend_price_item,"");
        }
        ((ImageView) helper.getView(R.id.on_line)).setImageResource(MainIconUtil.getOnLineIcon1(chatLiveBean
                .getOnLineStatus()));
        // All three labels are blanked first so a recycled row keeps no labels from the item bound
        // before it.
        helper.setText(R.id.item_lab1, "").setText(R.id.item_lab2, "").setText(R.id.item_lab3, "");
        List<ImpressBean> labelList = chatLiveBean.getLabel_list();
        // Lists that are empty or longer than three fill no labels, so all three stay blank.
        if (labelList != null && labelList.size() > 0 && labelList.size() <= 3) {
            // Cases fall through on purpose: a size of 3 fills lab3, lab2 and lab1; a size of 2
            // fills lab2 and lab1; a size of 1 fills only lab1.
            switch (labelList.size()) {
                case 3:
                    ((ImpressTextView) helper.getView(R.id.item_lab3)).setBean(labelList.get(2));
                case 2:
                    ((ImpressTextView) helper.getView(R.id.item_lab2)).setBean(labelList.get(1));
                case 1:
                    ((ImpressTextView) helper.getView(R.id.item_lab1)).setBean(labelList.get(0));
            }
        }
    }

}
