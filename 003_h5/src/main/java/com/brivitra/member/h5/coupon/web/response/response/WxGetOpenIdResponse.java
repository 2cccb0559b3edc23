/*
 * Jackson target for the openid lookup reply, where openid and session_key sit inside a nested
 * data object.
 */
package com.brivitra.member.h5.coupon.web.response.response;

import lombok.Data;

/**
 * 小程序平台 getOpenId 接口返回
 */
@Data
public class WxGetOpenIdResponse {

    private OpenIdData data;

    @Data
    public static class OpenIdData {

        private String openid;

        private String session_key;
    }
}
