package com.brivitra.commons.wx.auth.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): request turning
 * an OAuth code into a user access token on behalf of an authorized public account.
 */
public class ComponentAccessTokenReq {

    private final String appid;
    private final String code;
    private final String componentAppid;
    private final String componentAccessToken;

    public ComponentAccessTokenReq(String appid, String code, String componentAppid, String componentAccessToken) {
        this.appid = appid;
        this.code = code;
        this.componentAppid = componentAppid;
        this.componentAccessToken = componentAccessToken;
    }

    public String getAppid() {
        return appid;
    }

    public String getCode() {
        return code;
    }

    public String getComponentAppid() {
        return componentAppid;
    }

    public String getComponentAccessToken() {
        return componentAccessToken;
    }
}
