/*
 * Id, display name and phone of the logged-in user, exposed through Lombok-generated getters and
 * setters.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("登录用户信息")
public class UserInfoResponse {

    @ApiModelProperty("用户id")
    private Long id;

    @ApiModelProperty("用户名称")
    private String userName;

    @ApiModelProperty("手机号")
    private String phone;
}
