package com.brivitra.member.h5.basic.web.response.applet;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 微信 jscode2session 接口返回; errcode is absent or 0 on success.
 */
@Data
public class WxJscode2session {

    private String openid;

    private String session_key;

    private Integer errcode;

    @JsonProperty("errmsg")
    private String errMsg;

    public boolean ok() {
        // A missing errcode and 0 both count as success; any other code is a failure.
        return errcode == null || errcode == 0;
    }
}
