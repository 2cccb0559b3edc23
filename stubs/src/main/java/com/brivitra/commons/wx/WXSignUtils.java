package com.brivitra.commons.wx;

import com.brivitra.commons.wx.jssdk.WXJssdkSign;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): the JS-SDK
 * config signature, computed locally as WeChat documents it.
 */
public final class WXSignUtils {

    private WXSignUtils() {
    }

    /**
     * SHA-1 over "jsapi_ticket=..&noncestr=..&timestamp=..&url=.." for the page url without its
     * "#" fragment.
     */
    public static WXJssdkSign jssdkSign(String ticket, String url) {
        String pageUrl = url == null ? "" : url.split("#", 2)[0];
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonceStr = DigestUtils.sha1Hex(ticket + "|" + pageUrl + "|" + timestamp).substring(0, 16);
        String plain = "jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp + "&url=" + pageUrl;
        return new WXJssdkSign(pageUrl, nonceStr, timestamp, DigestUtils.sha1Hex(plain));
    }
}
