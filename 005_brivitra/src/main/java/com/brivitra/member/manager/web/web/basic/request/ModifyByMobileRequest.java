/*
 * Asks to change a member's mobile number; memberId must be non-null and mobile non-blank.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * 修改会员手机号
 */
@ApiModel
@Data
public class ModifyByMobileRequest {

    @ApiModelProperty(value = "会员id", name = "memberId", required = true)
    @NotNull(message = "会员id不能为空")
    private Long memberId;

    /**
     * Only the length is checked: exactly 11 characters that are not all whitespace pass, and
     * digits are not enforced.
     */
    @ApiModelProperty(value = "新手机号", name = "mobile", required = true)
    @Length(min = 11, max = 11, message = "手机号码格式不正确")
    @NotBlank(message = "手机号不能为空")
    private String mobile;
}
