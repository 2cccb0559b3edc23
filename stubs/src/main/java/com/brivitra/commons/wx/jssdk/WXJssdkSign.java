package com.brivitra.commons.wx.jssdk;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): the JS-SDK
 * config signature returned to the page.
 */
public class WXJssdkSign {

    private final String url;
    private final String nonceStr;
    private final String timestamp;
    private final String signature;

    public WXJssdkSign(String url, String nonceStr, String timestamp, String signature) {
        this.url = url;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.signature = signature;
    }

    public String getUrl() {
        return url;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSignature() {
        return signature;
    }
}
