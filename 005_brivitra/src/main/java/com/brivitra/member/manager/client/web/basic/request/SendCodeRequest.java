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
 * 登录时发送验证码所需参数
 *
 */
@Getter
@Setter
@ApiModel(value = "登录时发送验证码所需参数")
public class SendCodeRequest {

    /**
     * Required. The code is sent within this merchant's scope.
     */
    @ApiModelProperty(value = "所属商户id（必传）")
    @NotNull(message = "商户id不能为空")
    private Long merchantId;

    /**
     * Exactly 11 characters and not blank. The message keys resolve from the validation messages
     * bundle.
     */
    @ApiModelProperty(value = "手机号码（必传）")
    @Length(min = 11, max = 11, message = "{mobilePhone.size}")
    @NotBlank(message = "{mobilePhone.null}")
    private String phone;

}
