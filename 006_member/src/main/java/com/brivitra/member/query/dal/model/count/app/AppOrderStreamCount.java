/*
 * Holds member-order stream totals: order count and sum, refund count and sum, and deduction
 * amount; Lombok generates accessors, equals, hashCode and toString.
 */
package com.brivitra.member.query.dal.model.count.app;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class AppOrderStreamCount {
    /**
     * 总会员订单数
     */
    private Long mbrOrders;

    /**
     * 总会员订单金额
     */
    private BigDecimal mbrOrderSum;

    /**
     * 总退款订单数
     */
    private Long mbrOrderRefunds;

    /**
     * 总退款金额
     */
    private BigDecimal mbrOrderRefundSum;

    /**
     * 总抵扣金额
     */
    private BigDecimal mbrOrderAmount;
}
