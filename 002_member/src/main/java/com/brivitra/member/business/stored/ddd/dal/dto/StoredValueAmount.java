/*
 * Holds two BigDecimal balances, the available balance and the cumulative recharge balance, with
 * Lombok-generated accessors.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class StoredValueAmount {
    /**
     * 可用余额
     */
    private BigDecimal availableBalance;
    /**
     * 累计充值余额
     */
    private BigDecimal totalRechargeBalance;
}
