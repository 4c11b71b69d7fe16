/*
 * Built once from a list entry's JSON. Plain fields are read with opt methods, so absent keys give
 * empty strings or 0; the two call switches become booleans, and label_list becomes ImpressBeans
 * in array order.
 */
package com.zaldetec.one.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A person of the lists, with the prices of a call. */
public class ChatLiveBean {
    private final String thumb;
    private final String user_nicename;
    private final String fans;
    private final boolean isvideo;
    private final boolean isvoice;
    private final String video_value;
    private final String voice_value;
    private final int online;
    private final List<ImpressBean> label_list = new ArrayList<>();

    public ChatLiveBean(JSONObject obj) {
        thumb = obj.optString("thumb");
        user_nicename = obj.optString("user_nicename");
        fans = obj.optString("fans");
        // True only when the value reads as "1": 1 or "1" turns the switch on, while "true", 2 or
        // a missing key leave it off.
        isvideo = "1".equals(obj.optString("isvideo"));
        isvoice = "1".equals(obj.optString("isvoice"));
        video_value = obj.optString("video_value");
        voice_value = obj.optString("voice_value");
        online = obj.optInt("online");
        JSONArray labels = obj.optJSONArray("label_list");
        // A missing label_list leaves the list empty instead of throwing.
        for (int i = 0; labels != null && i < labels.length(); i++) {
            label_list.add(new ImpressBean(labels.optJSONObject(i)));
        }
    }

    public String getThumb() {
        return thumb;
    }

    public String getUserNiceName() {
        return user_nicename;
    }

    public String getFans() {
        return fans;
    }

    public boolean isOpenVideo() {
        return isvideo;
    }

    public boolean isOpenVoice() {
        return isvoice;
    }

    public String getPriceVideo() {
        return video_value;
    }

    public String getPriceVoice() {
        return voice_value;
    }

    /** 1 online, 2 busy, 0 offline. */
    public int getOnLineStatus() {
        return online;
    }

    /**
     * Returns the bean's own list, so changes made through it show in the bean.
     */
    public List<ImpressBean> getLabel_list() {
        return label_list;
    }
}
