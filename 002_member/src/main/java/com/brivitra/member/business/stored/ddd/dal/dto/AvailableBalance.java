/*
 * Lombok holder that wraps one member balance as a BigDecimal.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * description: 会员用户可用余额
 */
@Data
public class AvailableBalance {

    private BigDecimal availableBalance;
}
