/*
 * Refund of a member card order, identified by order number, with the amount, the refund terminal
 * and the current user's password.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.Range;

/**
 * 会员卡订单退款
 */
@Data
@ApiModel("会员卡退款请求")
public class MbrRefundRequest {

    @ApiModelProperty(value = "订单编号", example = "881809061030594141438960", required = true)
    @NotBlank(message = "订单编号不能为空")
    private String orderNumber;

    @ApiModelProperty(value = "退款金额", example = "50.00", required = true)
    @NotNull(message = "退款金额不能为空")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.01", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal amount;

    @ApiModelProperty(value = "退款终端,就是支付终端的值", example = "1", required = true)
    @NotNull(message = "退款终端不能为空")
    @Range(max = 16, message = "退款终端取值范围必须是{min}~{max}")
    private Integer terminal;

    @ApiModelProperty(value = "退款密码,当前用户密码", example = "2354542", required = true)
    @NotBlank(message = "密码不能为空")
    @Size(max = 45, message = "密码最长{max}位")
    private String password;
}
