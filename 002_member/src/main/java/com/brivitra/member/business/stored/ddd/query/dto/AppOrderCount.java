/*
 * Holds two money totals, total deduction and total refund, as a Lombok data class.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class AppOrderCount {

    /**总支出*/
    private BigDecimal totalDeduct;

    /**总退款*/
    private BigDecimal totalRefund;

}
