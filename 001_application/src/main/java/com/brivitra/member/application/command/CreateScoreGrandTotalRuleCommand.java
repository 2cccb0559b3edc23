/*
 * Holds the input for creating a merchant rule that pairs a total spend amount with a score;
 * values are set only through the constructor and read through getters.
 */
package com.brivitra.member.application.command;

import java.math.BigDecimal;

public class CreateScoreGrandTotalRuleCommand {

    /**
     * 商户ID
     */
    private Long merchantId;

    /**
     * 消费总金额
     */
    private BigDecimal amount;

    /**
     * 积分数
     */
    private Long score;

    /**
     * Stores the arguments without checks, so null or negative values pass through unchanged.
     */
    public CreateScoreGrandTotalRuleCommand(Long merchantId, BigDecimal amount, Long score) {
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

    public Long getScore() {
        return score;
    }
}
