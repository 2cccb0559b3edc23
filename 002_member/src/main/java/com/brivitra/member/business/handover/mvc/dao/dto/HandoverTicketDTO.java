/*
 * Carries the totals of one shift handover receipt, with Lombok's chained setters. In payEntry the
 * outer key is the order source, and each inner map pairs an order count with the amount actually
 * paid for those orders.
 */
package com.brivitra.member.business.handover.mvc.dao.dto;

import lombok.Data;
import lombok.experimental.Accessors;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * 交接班小票
 */
@Data
@Accessors(chain = true)
public class HandoverTicketDTO {

    private Long id;

    /** 上班时间 */
    private Date startTime;

    /** 下班时间 */
    private Date endTime;

    /** 消费订单笔数 */
    private Long totalCount;

    /** 订单总额 */
    private BigDecimal totalAmount;

    /** 优惠总额 */
    private BigDecimal discountAmount;

    /** 消费实收 */
    private BigDecimal paidAmount;

    /** 按订单来源统计: 来源 -> {笔数: 实收} */
    private Map<Integer, Map<Long, BigDecimal>> payEntry;

    /** 充值总额 */
    private BigDecimal rechargeAmount;

    /** 退款总额 */
    private BigDecimal refundAmount;

    /** 退款笔数 */
    private Long refundCount;

    /** 次卡总额 */
    private BigDecimal countCardAmount;
}
