/*
 * Carries a member's editable profile fields; only memberId is required, and every other field may
 * be null.
 */
package com.brivitra.member.manager.web.web.basic.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 修改会员信息；填写手机号时须同时填写短信验证码
 */
@ApiModel
@Data
public class ModifyMemberRequest {

    @ApiModelProperty(value = "会员id", name = "memberId", required = true)
    @NotNull(message = "会员id不能为空")
    private Long memberId;

    @ApiModelProperty(value = "会员名称", name = "name")
    private String name;

    @ApiModelProperty(value = "性别", name = "sex")
    private Byte sex;

    /**
     * Parsed as yyyy-MM-dd at GMT+8, so "1990-01-01" is midnight of that day in GMT+8.
     */
    @ApiModelProperty(value = "生日,格式：yyyy-MM-dd", name = "birthday", example = "1990-01-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date birthday;

    /**
     * No constraint here ties mobile to verifyCode, so either one may arrive without the other.
     */
    @ApiModelProperty(value = "手机号", name = "mobile")
    private String mobile;

    @ApiModelProperty(value = "短信验证码", name = "verifyCode")
    private String verifyCode;
}
