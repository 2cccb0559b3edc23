/*
 * Unified member order request with amount, optional coupon code and order type, marked expired in
 * its class comment.
 */
package com.brivitra.member.manager.client.web.stored.request;

import com.brivitra.member.business.stored.ddd.domain.model.MbrUniformOrderType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 会员统一下单(过期)
 */
@Data
@ApiModel("会员统一下单请求")
public class MbrUniformOrdersRequest {

    /**
     * Same amount rules as MbrRefundRequest: 0.01 to 999999.99 inclusive, at most six integer and
     * two fraction digits, and required.
     */
    @ApiModelProperty(value = "订单金额", example = "50.00", required = true)
    @NotNull(message = "订单金额不能为空")
    @DecimalMax(value = "999999.99", message = "最大金额为{value}")
    @DecimalMin(value = "0.01", message = "最小金额为{value}")
    @Digits(integer = 6, fraction = 2, message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal amount;

    @ApiModelProperty(value = "卡券核销码", example = "123456789012")
    @Size(max = 32, message = "卡券核销码最长{max}位")
    private String couponCode;

    /**
     * Per its description the order type is returned unchanged to the caller.
     */
    @ApiModelProperty(value = "下单类型,原样返回")
    private MbrUniformOrderType type;
}
