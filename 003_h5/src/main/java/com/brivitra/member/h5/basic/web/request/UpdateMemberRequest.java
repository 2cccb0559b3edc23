/*
 * Fields a member may edit on the H5 profile. Only memberId is validated, so every other field can
 * arrive null.
 */
package com.brivitra.member.h5.basic.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@ApiModel(value = "修改会员信息参数(H5)")
public class UpdateMemberRequest {

    @ApiModelProperty(value = "会员id", required = true)
    @NotNull(message = "{memberId.null}")
    private Long memberId;

    @ApiModelProperty(value = "会员姓名")
    private String name;

    /**
     * Coded 0 for male and 1 for female; no constraint here checks the range.
     */
    @ApiModelProperty(value = "会员性别: 0:男，1：女")
    private Byte sex;

    @ApiModelProperty(value = "会员生日")
    private Date birthday;

    @ApiModelProperty(value = "会员用户头像")
    private String headimgurl;
}
