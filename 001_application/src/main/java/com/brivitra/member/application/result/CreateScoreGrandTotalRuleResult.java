/*
 * Returns a created spend-to-score rule's id, amount and score; with no setters or constructor
 * declared, every getter returns null.
 */
package com.brivitra.member.application.result;

import java.math.BigDecimal;

public class CreateScoreGrandTotalRuleResult {
    private Long id;

    private BigDecimal amount;

    private Long score;

    public Long getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Long getScore() {
        return score;
    }
}
