/*
 * One shift handover record, with its time span and the totals for that shift: orders, paid
 * amount, discounts, recharges and count cards.
 */
package com.brivitra.member.business.handover.mvc.dao.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 交接班记录
 */
@Data
public class HandoverDTO {

    private Long id;

    /**
     * Store and clerk are given as display names, not ids.
     */
    private String storeName;

    private String storeUserName;

    /** 交接班开始时间 */
    private Date startTime;

    /** 交接班结束时间 */
    private Date endTime;

    /** 订单总额 */
    private BigDecimal totalOrderAmount;

    /** 消费实收 */
    private BigDecimal paidAmount;

    /** 优惠总额 */
    private BigDecimal discountAmount;

    /** 充值总额 */
    private BigDecimal rechargeAmount;

    /** 次卡总额 */
    private BigDecimal countCardAmount;
}
