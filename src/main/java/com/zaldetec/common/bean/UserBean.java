/*
 * Parsed from the saved user JSON; only mobile is read, and it is empty when the key is missing.
 */
package com.zaldetec.common.bean;

import org.json.JSONObject;

/** The signed-in user. */
public class UserBean {
    private final String mobile;

    public UserBean(JSONObject obj) {
        mobile = obj.optString("mobile");
    }

    public String getMobile() {
        return mobile;
    }
}
