package com.brivitra.commons.wx.jssdk;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): the card-ext
 * values and signature for wx.addCard, returned to the page.
 */
public class WXJssdkCardSign {

    private final String cardId;
    private final String code;
    private final String openid;
    private final String timestamp;
    private final String nonceStr;
    private final String signature;

    public WXJssdkCardSign(String cardId, String code, String openid, String timestamp, String nonceStr, String signature) {
        this.cardId = cardId;
        this.code = code;
        this.openid = openid;
        this.timestamp = timestamp;
        this.nonceStr = nonceStr;
        this.signature = signature;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCode() {
        return code;
    }

    public String getOpenid() {
        return openid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSignature() {
        return signature;
    }
}
