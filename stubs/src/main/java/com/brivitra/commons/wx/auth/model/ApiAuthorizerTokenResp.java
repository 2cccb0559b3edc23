package com.brivitra.commons.wx.auth.model;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): answer of the
 * open-platform authorizer-token refresh; the token is null when the refresh failed.
 */
public class ApiAuthorizerTokenResp {

    private final String authorizer_access_token;

    public ApiAuthorizerTokenResp(String authorizerAccessToken) {
        this.authorizer_access_token = authorizerAccessToken;
    }

    public String getAuthorizer_access_token() {
        return authorizer_access_token;
    }
}
