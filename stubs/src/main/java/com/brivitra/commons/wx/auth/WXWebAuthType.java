package com.brivitra.commons.wx.auth;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): the OAuth scope
 * of a web authorization, snsapi_userinfo or snsapi_base.
 */
public enum WXWebAuthType {
    USERINFO,
    BASE
}
