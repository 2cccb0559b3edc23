/*
 * Carries a member's available stored-value balance and cumulative recharge total as two amounts.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class StoredValueAmountDTO {
    /*可用余款*/
    private BigDecimal availableBalance;
    /*累计充值*/
    private BigDecimal totalRechargeBalance;
}
