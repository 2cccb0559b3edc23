/*
 * Reply to the member mini-program login: the openid and session key plus flags telling the client
 * what to do next.
 */
package com.brivitra.member.h5.basic.web.response.applet;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("会员小程序登录响应")
public class AppletEntryResponse {

    @ApiModelProperty("小程序openid")
    private String openid;

    /**
     * The snake_case name gives a getSession_key getter, so the JSON key stays session_key.
     */
    @ApiModelProperty("微信session_key")
    private String session_key;

    @ApiModelProperty("是否是会员")
    private Boolean ismember;

    @ApiModelProperty("是否已录入人脸")
    private Boolean haveFace;

    @ApiModelProperty("是否需要获取微信用户信息(头像)")
    private Boolean isneedWxUserInfo;
}
