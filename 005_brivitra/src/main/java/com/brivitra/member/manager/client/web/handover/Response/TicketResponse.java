/*
 * Shift handover ticket for one shift window. It counts consumption orders and sums their order,
 * discount and paid amounts, breaks the paid amount down by payment method, and adds recharge,
 * refund and count card totals.
 */
package com.brivitra.member.manager.client.web.handover.Response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * @Description: 交接班小票，按属性名从HandoverTicketDTO复制
 */
@ApiModel("交接班小票")
@Data
public class TicketResponse {

    @ApiModelProperty("小票id")
    private Long id;

    @ApiModelProperty("上班时间")
    private Date startTime;

    @ApiModelProperty("下班时间")
    private Date endTime;

    @ApiModelProperty("消费订单笔数")
    private Long totalCount;

    @ApiModelProperty("订单总额")
    private BigDecimal totalAmount;

    @ApiModelProperty("优惠总额")
    private BigDecimal discountAmount;

    @ApiModelProperty("消费实收")
    private BigDecimal paidAmount;

    /**
     * Outer key is a payment method code and each inner entry maps an order count to the amount
     * received, so three cash orders totalling 120.00 appear as {7: {3: 120.00}}, using the cash
     * code 7 documented on ConsumerOrderListRequest.
     */
    @ApiModelProperty("按支付方式统计: 支付方式 -> {笔数: 实收}")
    private Map<Integer, Map<Long, BigDecimal>> payEntry;

    @ApiModelProperty("充值总额")
    private BigDecimal rechargeAmount;

    @ApiModelProperty("退款总额")
    private BigDecimal refundAmount;

    @ApiModelProperty("退款笔数")
    private Long refundCount;

    @ApiModelProperty("次卡总额")
    private BigDecimal countCardAmount;
}
