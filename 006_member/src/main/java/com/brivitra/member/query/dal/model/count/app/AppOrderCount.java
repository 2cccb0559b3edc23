/*
 * Holds two aggregate order totals, total deduction and total refund, with Lombok-generated
 * accessors.
 */
package com.brivitra.member.query.dal.model.count.app;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class AppOrderCount {
    //总抵扣
    private BigDecimal totalDeduct;
    //总退款
    private BigDecimal totalRefund;
}
