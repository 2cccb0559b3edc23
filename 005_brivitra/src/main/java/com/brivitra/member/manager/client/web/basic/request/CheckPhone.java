/*
 * Carries one phone number for validation: it must be non-blank and exactly 11 characters long,
 * and Lombok generates its getter and setter.
 */
package com.brivitra.member.manager.client.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 *
 * 手机号码
 *
 */
@Getter
@Setter
@ApiModel(value = "手机号码参数")
public class CheckPhone {
    /**
     * The length check lets null through, so the not-blank check is what rejects a missing value;
     * the braced messages are keys looked up in a message bundle.
     */
    @ApiModelProperty(value = "手机号码")
    @Length(min = 11, max = 11, message = "{mobilePhone.size}")
    @NotBlank(message = "{mobilePhone.null}")
    private String phone;
}
