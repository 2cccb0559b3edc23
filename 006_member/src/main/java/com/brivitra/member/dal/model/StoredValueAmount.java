/*
 * Carries two BigDecimal amounts, an available balance and a total recharge balance, with
 * accessors generated by Lombok.
 */
package com.brivitra.member.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class StoredValueAmount {
    private BigDecimal availableBalance;

    private BigDecimal totalRechargeBalance;
}
