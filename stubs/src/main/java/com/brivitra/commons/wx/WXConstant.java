package com.brivitra.commons.wx;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): shared constants.
 */
public final class WXConstant {

    /** errcode of a successful WeChat API answer, as returned by {@code SendResp.getErrcode()}. */
    public static final Integer SUCCESS_CODE = 0;

    private WXConstant() {
    }
}
