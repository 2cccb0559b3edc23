/*
 * Holds the fields for registering a member: a required phone number and verification code, plus
 * optional name and birthday. Sex and member level are preset in field initializers, so a client
 * may leave them out.
 */
package com.brivitra.member.manager.client.web.basic.request;

import com.brivitra.member.business.common.Const;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiParam;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ApiModel(value = "注册会员参数")
public class CreateMemberRequest {

    @ApiModelProperty(value = "会员姓名")
    private String name;

    /**
     * Starts at 0, so the not-null check fails only if a client sends an explicit null.
     */
    @ApiModelProperty(value = "会员性别: 0:男，1：女")
    @NotNull(message = "性别不能为空")
    private Byte sex = (byte) 0;

    /**
     * Must be non-blank and exactly 11 characters; for example, a 10-digit number fails the length
     * check.
     */
    @ApiModelProperty(value = "会员手机号")
    @Length(min = 11, max = 11, message = "{mobilePhone.size}")
    @NotBlank(message = "手机号不能为空")
    private String mobile;

    @ApiModelProperty(value = "会员生日")
    private Date birthday;

    /**
     * Without a supplied level, the field keeps Const.NONE_MBR_LEVEL rather than being null.
     */
    @ApiModelProperty(value = "会员等级")
    @ApiParam(name = "会员等级", defaultValue = "0")
    private Long mbrLevelId = Const.NONE_MBR_LEVEL;

    /**
     * Only blankness is checked here, not format or length.
     */
    @ApiModelProperty(value = "验证码")
    @NotBlank(message = "验证码不能为空")
    private String verifyCode;
}
