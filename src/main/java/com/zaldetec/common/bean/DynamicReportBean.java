/*
 * One report reason: name comes from JSON, while checked starts false and changes only through
 * setChecked, as the report adapter's selection does.
 */
package com.zaldetec.common.bean;

import org.json.JSONObject;

/** A reason to report a post. */
public class DynamicReportBean {
    private final String name;
    private boolean checked;

    public DynamicReportBean(JSONObject obj) {
        name = obj.optString("name");
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
