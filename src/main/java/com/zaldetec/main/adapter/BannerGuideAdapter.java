/*
 * Feeds a banner with local drawable resource ids, one per page, each drawn by an ImageView built
 * in code that fills its page and is center-cropped.
 */
package com.zaldetec.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerGuideAdapter extends BannerAdapter<Integer, BannerGuideAdapter.ImageHolder> {

    public BannerGuideAdapter(List<Integer> datas) {
        super(datas);
    }

    /**
     * Copies the new ids into the list the base adapter already holds instead of swapping the
     * reference, then redraws every page.
     */
    public void updateData(List<Integer> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, Integer data, int position, int size) {
        // The data item is the resource id itself, so it goes straight to setImageResource.
        holder.imageView.setImageResource(data);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            // The holder's root view is the ImageView made in onCreateHolder, so this cast always
            // holds.
            this.imageView = (ImageView) view;
        }
    }
}
