/*
 * Thin Glide wrappers: Glide.with(context) ties each load to that context's lifecycle, and
 * displayAvatar adds a circle crop so the picture fills a round shape.
 */
package com.zaldetec.common.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads images from URLs with Glide. */
public class ImgLoader {

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A round picture. */
    public static void displayAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
