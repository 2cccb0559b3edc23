/*
 * Carries totals for a period, namely order amount, refund amount and order count, with accessors
 * from Lombok @Data.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 订单统计信息
 */
@Data
public class OrderInfoCountDTO {
    /**
     * 某一时间段的总订单金额
     */
    private BigDecimal totalPrice;
    /**
     * 某一时间段的总退款金额
     */
    private BigDecimal totalRefundPrice;

    private Long totalCount;
}
