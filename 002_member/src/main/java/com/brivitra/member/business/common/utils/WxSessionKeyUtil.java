/*
 * Each method hands its req string to AppHttpService.sendGet against a WeChat jscode2session
 * endpoint and returns the String result as is, passing any exception up.
 */
package com.brivitra.member.business.common.utils;

public class WxSessionKeyUtil {
    private final static String sessionKeyUrl = "https://api.weixin.qq.com/sns/jscode2session";
    private final static String openIdUrl ="https://api.weixin.qq.com/sns/jscode2session";

    /**
     * Component variant; getSessionKey and getOpenIdUrl both use the same plain endpoint.
     */
    private final static String WX_OPEN_ID_URL ="https://api.weixin.qq.com/sns/component/jscode2session";
    public final static String COMPONENT_APPID ="YOUR_COMPONENT_APPID";

    public static  String getSessionKey(String req) throws Exception {
        return AppHttpService.sendGet(sessionKeyUrl,req);
    }
    public static  String getOpenIdUrl(String req) throws Exception {
        return AppHttpService.sendGet(openIdUrl,req);
    }
    public static  String getWxOpenIdUrl(String req) throws Exception {
        return AppHttpService.sendGet(WX_OPEN_ID_URL,req);
    }
}
