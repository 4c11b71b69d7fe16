/*
 * Holds a label's name and colour text from JSON; a missing key gives an empty string, which
 * Color.parseColor rejects.
 */
package com.zaldetec.one.bean;

import org.json.JSONObject;

/** A label on a person: its name and colour. */
public class ImpressBean {
    private final String name;
    private final String colour;

    public ImpressBean(JSONObject obj) {
        name = obj.optString("name");
        colour = obj.optString("colour");
    }

    public String getName() {
        return name;
    }

    /** A colour such as #ff5a7e. */
    public String getColour() {
        return colour;
    }
}
