/*
 * Immutable copy of the backend's config object, read once in the constructor; callers get each
 * value through its getter. Every read uses opt methods, so a missing key gives an empty string or
 * 0 instead of throwing.
 */
package com.zaldetec.common.bean;

import org.json.JSONObject;

/** The backend's config. */
public class ConfigBean {
    private final String robot_video;
    private final String robot_video_img;
    private final String robot_video_avatar;
    private final String robot_video_user_nickname;
    /**
     * Held as an int while the update flags stay strings, so the two kinds are tested differently:
     * this one against the number 1, the others against the text "1".
     */
    private final int maintain_switch;
    private final String maintain_tips;
    private final String version;
    private final String is_open_update;
    private final String update_des;
    private final String download_apk_url;
    private final String is_update;

    /**
     * optInt coerces a numeric string, so maintain_switch sent as "1" or as 1 both give 1, while a
     * non-number gives 0. optString turns a number into its text, so is_update sent as 1 reads as
     * "1".
     */
    public ConfigBean(JSONObject obj) {
        robot_video = obj.optString("robot_video");
        robot_video_img = obj.optString("robot_video_img");
        robot_video_avatar = obj.optString("robot_video_avatar");
        robot_video_user_nickname = obj.optString("robot_video_user_nickname");
        maintain_switch = obj.optInt("maintain_switch");
        maintain_tips = obj.optString("maintain_tips");
        version = obj.optString("version");
        is_open_update = obj.optString("is_open_update");
        update_des = obj.optString("update_des");
        download_apk_url = obj.optString("download_apk_url");
        is_update = obj.optString("is_update");
    }

    public String getRobot_video() {
        return robot_video;
    }

    public String getRobot_video_img() {
        return robot_video_img;
    }

    public String getRobot_video_avatar() {
        return robot_video_avatar;
    }

    public String getRobot_video_user_nickname() {
        return robot_video_user_nickname;
    }

    /** 1: the service is under maintenance. */
    public int getMaintainSwitch() {
        return maintain_switch;
    }

    public String getMaintainTips() {
        return maintain_tips;
    }

    public String getVersion() {
        return version;
    }

    /** "1": updates are offered. */
    public String getIs_open_update() {
        return is_open_update;
    }

    public String getUpdateDes() {
        return update_des;
    }

    public String getDownloadApkUrl() {
        return download_apk_url;
    }

    /** "1": the update is forced. */
    public String getIs_update() {
        return is_update;
    }
}
