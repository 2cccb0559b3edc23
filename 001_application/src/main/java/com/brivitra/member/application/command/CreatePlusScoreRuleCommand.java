/*
 * Input for PlusScoreRuleApplication.createPlusScoreRule: the merchant plus the amount and score
 * that define its rule, set once by the constructor, with no setters.
 */
package com.brivitra.member.application.command;

import java.math.BigDecimal;

public class CreatePlusScoreRuleCommand {
    private Long merchantId;
    private BigDecimal amount;
    private BigDecimal score;

    public CreatePlusScoreRuleCommand(Long merchantId,BigDecimal amount,BigDecimal score){
        this.merchantId = merchantId;
        this.amount = amount;
        this.score = score;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getScore() {
        return score;
    }
}
