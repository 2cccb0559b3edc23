package com.brivitra.commons.wx.auth.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): answer with a
 * user access token got through the open platform (component); token and openid are null when the code was refused.
 */
public class ComponentAccessTokenResp {

    private final String access_token;
    private final String openid;

    public ComponentAccessTokenResp(String accessToken, String openid) {
        this.access_token = accessToken;
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
