/*
 * Sends GET requests to the WeChat code-to-session endpoints through AppHttpService.sendGet and
 * returns the response text unchanged.
 */
package com.brivitra.member.common.utils;

public class WxSessionKeyUtil
{

    private static final String sessionKeyUrl = "https://api.weixin.qq.com/sns/jscode2session";

    /**
     * Same endpoint as sessionKeyUrl, so getSessionKey and getOpenIdUrl send identical requests
     * for the same params.
     */
    private static final String openIdUrl = "https://api.weixin.qq.com/sns/jscode2session";

    /**
     * 通过微信的接口获得sessionKey
     * @return String 返回类型
     */
    public static String getSessionKey(String params) throws Exception
    {
        String messageString = AppHttpService.sendGet(sessionKeyUrl, params);
        return messageString;
    }

    /**
     * 获取openid
     * @return String 返回类型
     */
    public static String getOpenIdUrl(String params) throws Exception
    {

        String messageString = AppHttpService.sendGet(openIdUrl, params);
        return messageString;
    }


    /**
     * 第三方平台相关
     */

    //小程序使用
    private static final String WX_OPEN_ID_URL  = "https://api.weixin.qq.com/sns/component/jscode2session";
    //开发平台AppId
    public static final String COMPONENT_APPID="YOUR_COMPONENT_APPID";

    /**
     * 第三方平台
     */
    public static String getWxOpenIdUrl(String params) throws Exception
    {
        // Third-party platform variant. The params string goes to sendGet as given, and any
        // exception from the call propagates to the caller.
        String messageString = AppHttpService.sendGet(WX_OPEN_ID_URL, params);
        return messageString;
    }
}
