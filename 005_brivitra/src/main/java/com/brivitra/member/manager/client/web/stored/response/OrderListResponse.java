/*
 * Transaction statistics list row with order id, number, type and status, member phone, order,
 * paid and refunded amounts, payment method and pay time.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 流水统计列表行，按属性名从OrderListDTO复制
 */
@Data
@ApiModel("流水统计列表行")
public class OrderListResponse {

    @ApiModelProperty("订单id")
    private Long id;

    @ApiModelProperty("订单编号")
    private String orderNumber;

    @ApiModelProperty("订单类型")
    private Integer type;

    @ApiModelProperty("订单状态")
    private Integer status;

    @ApiModelProperty("会员手机号")
    private String mobile;

    @ApiModelProperty("订单金额")
    private BigDecimal orderAmount;

    @ApiModelProperty("实收金额")
    private BigDecimal paidAmount;

    /**
     * Kept apart from paidAmount, so a partially refunded order shows, for example, paidAmount
     * 100.00 with refundAmount 30.00 and no net figure.
     */
    @ApiModelProperty("退款金额")
    private BigDecimal refundAmount;

    @ApiModelProperty("支付方式")
    private Integer payEntry;

    @ApiModelProperty("支付时间")
    private Date paidTime;
}
