/*
 * Request body pairing a mobile number with an SMS verification code, both required; the mobile's
 * messages are message-source keys in braces.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 手机号码和短信验证码
 */
@Getter
@Setter
@ApiModel(value = "短信验证码校验参数")
public class ValidPhone {

    /**
     * Length counts characters, not digits, so any string of exactly 11 characters passes.
     */
    @ApiModelProperty(value = "手机号码")
    @Length(min = 11, max = 11, message = "{mobilePhone.size}")
    @NotBlank(message = "{mobilePhone.null}")
    private String phone;

    @ApiModelProperty(value = "短信验证码")
    @NotBlank(message = "验证码不能为空")
    private String verifyCode;
}
