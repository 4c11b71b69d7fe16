/*
 * ABOUT_US copies HOST when HtmlConfig first loads, so later changes to HOST do not reach it.
 */
package com.zaldetec.common;

/** Pages of the backend's site. */
public class HtmlConfig {
    public static final String ABOUT_US = CommonAppConfig.HOST + "/portal/page/index?id=about";
}
