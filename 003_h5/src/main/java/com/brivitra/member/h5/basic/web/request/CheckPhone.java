/*
 * Carries the one mobile number to check; its validation messages are message-bundle keys in
 * braces, resolved at validation time rather than written inline.
 */
package com.brivitra.member.h5.basic.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ApiModel(value = "手机号码参数")
public class CheckPhone {

    /**
     * Exactly 11 characters are required, but nothing here limits them to digits.
     */
    @ApiModelProperty(value = "手机号码", required = true)
    @Length(min = 11, max = 11, message = "{mobile.size}")
    @NotBlank(message = "{mobile.null}")
    private String mobile;
}
