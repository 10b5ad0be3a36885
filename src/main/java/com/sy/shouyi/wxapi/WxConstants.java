/*
 * Holds the WeChat app id and the pay success and failure markers.
 */
package com.sy.shouyi.wxapi;

public class WxConstants {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PAY_SUCCESS = "pay_success";
    public static final String PAY_FAILED = "pay_failed";
}
