/*
 * Stored-value totals for recharge-order statistics: real, gift, overall and remaining amounts.
 * Lombok @Data generates accessors, equals, hashCode and toString, and no arithmetic here links
 * the four fields.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 充值统计返回参数
 */
@ApiModel("充值订单统计返回参数")
@Data
public class RechargeOrderStatisticsResponse {
    @ApiModelProperty("实储总额")
    private BigDecimal realAmount;

    @ApiModelProperty("赠送总额")
    private BigDecimal giftAmount;

    @ApiModelProperty("储值总额")
    private BigDecimal totalAmount;

    @ApiModelProperty("储值余额")
    private BigDecimal remainAmount;
}
