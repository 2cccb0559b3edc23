package com.brivitra.commons.wx.qrcode;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): answer of a QR
 * code creation; the url is the QR code content, null when refused.
 */
public class CreateQrcodeResp {

    private final String url;

    public CreateQrcodeResp(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
