/*
 * Carries transaction and gift amounts as BigDecimal with a Long store id.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @Description : 门店储值金额
 */
@Data
public class HisStored {

    private BigDecimal transactionAmount;

    private BigDecimal giftAmount;

    private Long storeId;
}
