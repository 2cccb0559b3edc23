package com.brivitra.member.business.common.enums;

/**
 * The app an H5 page is opened in, told from the User-Agent header.
 */
public enum BrowserEnum {

    WEIXIN("微信"),
    ALIPAY("支付宝"),
    OTHER("其他");

    public final String name;

    BrowserEnum(String name) {
        this.name = name;
    }

    /** WeChat's browser (UA has "MicroMessenger"), Alipay's ("AlipayClient"), or OTHER. */
    public static BrowserEnum of(String userAgent) {
        if (userAgent == null) {
            return OTHER;
        }
        // WeChat is tested first, so a User-Agent carrying both markers maps to WEIXIN.
        if (userAgent.contains("MicroMessenger")) {
            return WEIXIN;
        }
        // The match is case-sensitive, so a lower-case "alipayclient" gives OTHER.
        if (userAgent.contains("AlipayClient")) {
            return ALIPAY;
        }
        return OTHER;
    }
}
