/*
 * Holds the WeChat open-platform app ID as a public, non-final static string.
 */
package com.daltalor.yhdoctor.pay.wxpay;

public class Constants {

    public static String APP_ID = "YOUR_WX_APP_ID"; // 微信开放平台审核通过的应用APPID
	
}
