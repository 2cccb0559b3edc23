package com.brivitra.member.query.dal.model;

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
