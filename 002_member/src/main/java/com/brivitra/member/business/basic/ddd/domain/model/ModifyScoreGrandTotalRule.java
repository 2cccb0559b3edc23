/*
 * Holds one rule row pairing a merchant with an amount and a score; values are fixed at
 * construction since there are no setters, and the no-argument constructor leaves every field
 * null.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import java.math.BigDecimal;

public class ModifyScoreGrandTotalRule {
    private Long id;
    private Long merchantId;
    private BigDecimal amount;
    private Long score;

    public Long getId() {
        return this.id;
    }

    public Long getMerchantId() {
        return this.merchantId;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public Long getScore() {
        return this.score;
    }

    public ModifyScoreGrandTotalRule() {
    }

    public ModifyScoreGrandTotalRule(Long id, Long merchantId, BigDecimal amount, Long score) {
        this.id = id;
        this.merchantId = merchantId;
        this.amount = amount;
        this.score = score;
    }
}
