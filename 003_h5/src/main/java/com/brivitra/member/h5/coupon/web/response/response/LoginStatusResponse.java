/*
 * Reply telling the page whether a member is signed in and, if so, their mobile.
 */
package com.brivitra.member.h5.coupon.web.response.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("用户登录状态")
public class LoginStatusResponse {

    /**
     * Defaults to false, so a reply that never sets it still says not signed in.
     */
    @ApiModelProperty(value = "是否登录", required = true)
    private Boolean login = false;

    @ApiModelProperty("登录会员手机号,已登录时有值")
    private String mobile;
}
