package com.brivitra.domain.shared.model;

/**
 * Stand-in for the maker's shared domain library (not served by any registry): the app a page is
 * opened in, told from the User-Agent header.
 */
public enum BrowserType {

    WX_PAY_BROWSER("wx_pay_browser"),
    ALI_PAY_BROWSER("ali_pay_browser"),
    OTHER_BROWSER("other_browser");

    private final String name;

    BrowserType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** WeChat's browser (UA has "MicroMessenger"), Alipay's ("AlipayClient"), or other. */
    public static BrowserType ofUA(String userAgent) {
        if (userAgent == null) {
            return OTHER_BROWSER;
        }
        if (userAgent.contains("MicroMessenger")) {
            return WX_PAY_BROWSER;
        }
        if (userAgent.contains("AlipayClient")) {
            return ALI_PAY_BROWSER;
        }
        return OTHER_BROWSER;
    }
}
