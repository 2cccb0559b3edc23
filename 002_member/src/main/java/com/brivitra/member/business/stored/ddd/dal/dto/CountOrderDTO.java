/*
 * Lombok holder for aggregated order totals: a count and the amounts for one order entry.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * entry is a primitive int, so unlike the boxed fields it defaults to 0 rather than null.
 */
@Data
public class CountOrderDTO {

    /**
     * 总笔数
     */
    private Long count;
    /**
     * 总金额
     */
    private BigDecimal orderTotalAmount;
    /**
     * 优惠金额
     */
    private BigDecimal discountAmount;
    /**
     * 已付金额
     */
    private BigDecimal paidAmount;
    /**
     * 已退款金额
     */
    private BigDecimal refundAmount;
    /**
     * 订单来源
     */
    private int entry;
}
