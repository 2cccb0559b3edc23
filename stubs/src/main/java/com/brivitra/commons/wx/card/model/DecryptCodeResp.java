package com.brivitra.commons.wx.card.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): answer of the
 * card code decryption; the code is null when decryption failed.
 */
public class DecryptCodeResp {

    private final String code;

    public DecryptCodeResp(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code != null;
    }

    public String getCode() {
        return code;
    }
}
