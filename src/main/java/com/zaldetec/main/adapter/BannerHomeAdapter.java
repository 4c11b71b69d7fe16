/*
 * Shows banner pages built from BannerBean items by inflating banner_item for each page and
 * loading the bean's image URL into its banner_image view. The Context given to the constructor is
 * used both to inflate pages and to load images.
 */
package com.zaldetec.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.common.glide.ImgLoader;
import com.zaldetec.main.R;
import com.zaldetec.main.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerHomeAdapter extends BannerAdapter<BannerBean, BannerHomeAdapter.ImageHolder> {

    private Context mContext;

    public BannerHomeAdapter(Context context, List<BannerBean> datas) {
        super(datas);
        mContext = context;
    }

    /**
     * Clears and refills the base adapter's own list rather than replacing it, then notifies so
     * every page is rebound.
     */
    public void updateData(List<BannerBean> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page is inflated with no parent, so its root gets no layout params from the XML;
        // they are set below to fill the page.
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        return new ImageHolder(view);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerBean data, int position, int size) {
        // Only the image URL is used from each bean; loading is left to ImgLoader with the
        // adapter's stored Context.
        ImgLoader.display(mContext, data.getImageUrl(), holder.imageView);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.banner_image);
        }
    }

}
