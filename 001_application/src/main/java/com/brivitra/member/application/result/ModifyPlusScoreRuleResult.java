/*
 * Mutable holder for a score-accumulation rule's amount, score and scope. Scope is the
 * PlusScoreRuleScope type rather than the raw Byte carried by ModifyPlusScoreRuleCommand, and no
 * conversion between them happens here.
 */
package com.brivitra.member.application.result;

import com.brivitra.domain.member.model.PlusScoreRuleScope;

import java.math.BigDecimal;

public class ModifyPlusScoreRuleResult {
    private BigDecimal amount;
    private BigDecimal score;
    private PlusScoreRuleScope scope;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getScore() {
        return score;
    }

    public PlusScoreRuleScope getScope() {
        return scope;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public void setScope(PlusScoreRuleScope scope) {
        this.scope = scope;
    }
}
