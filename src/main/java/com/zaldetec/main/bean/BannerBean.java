/*
 * Holds one banner image URL read from image_url, empty when the key is missing.
 */
package com.zaldetec.main.bean;

import org.json.JSONObject;

/** A picture of the home banner. */
public class BannerBean {
    private final String imageUrl;

    public BannerBean(JSONObject obj) {
        imageUrl = obj.optString("image_url");
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
