/*
 * Carries a member id, a new phone number and a verification code; all three are required.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 *
 * 修改会员手机号码接口 参数
 *
 */
@Getter
@Setter
@ApiModel(value = "修改会员手机号码接口参数")
public class UpdatePhoneRequest {

    @ApiModelProperty(value = "会员id")
    @NotNull(message = "{memberId.null}")
    private Long memberId;

    /**
     * Must be non-blank and exactly 11 characters; for example, a 12-character value fails the
     * length check.
     */
    @ApiModelProperty(value = "手机号")
    @Length(min = 11, max = 11, message = "{mobilePhone.size}")
    @NotBlank(message = "{mobilePhone.null}")
    private String mobile;

    /**
     * Only blankness is checked here; the code itself is not checked for format or length.
     */
    @ApiModelProperty(value = "验证码")
    @NotBlank(message = "{verifyCode.null}")
    private String verifyCode;

}
