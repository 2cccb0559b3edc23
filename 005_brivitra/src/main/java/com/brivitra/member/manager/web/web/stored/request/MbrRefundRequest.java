/*
 * Carries the refund of a member order: the order number, the amount, the current user's password,
 * and the payment entry and terminal of the original payment.
 */
package com.brivitra.member.manager.web.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 会员订单退款
 */
@ApiModel
@Data
public class MbrRefundRequest {

    @ApiModelProperty(value = "订单编号", example = "881809061030594141438960", required = true)
    @NotBlank(message = "订单编号不能为空")
    private String orderNumber;

    /**
     * Must be at least 0.01, inclusive, with at most 6 integer digits and 2 decimal places. For
     * example, 50.00 passes, 0.005 fails both checks, and 1000000.00 fails the integer limit.
     */
    @ApiModelProperty(value = "退款金额", example = "50.00", required = true)
    @NotNull(message = "退款金额不能为空")
    @DecimalMin(value = "0.01", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal amount;

    /**
     * The password of the user making the request, not a password set for the refund.
     */
    @ApiModelProperty(value = "退款密码,当前用户密码", required = true)
    @NotBlank(message = "密码不能为空")
    private String password;

    @ApiModelProperty(value = "订单的支付入口", example = "6", required = true)
    @NotNull(message = "支付入口不能为空")
    private Integer payEntry;

    /**
     * Must carry the same value as the terminal the order was paid on.
     */
    @ApiModelProperty(value = "退款终端,就是支付终端的值", example = "1", required = true)
    @NotNull(message = "退款终端不能为空")
    private Integer terminal;
}
