/*
 * Holds one merchant's rule pairing a transaction amount with the score it converts to. It has
 * getters only and no logic. The full constructor fills every field, while the no-argument one
 * leaves all four null.
 */
package com.brivitra.member.basic.ddd.domain.model;

import java.math.BigDecimal;

/**
 * 交易增加积分设置表
 */

public class ModifyScoreGrandTotalRule  {
    //规则 Id
    private Long id;
    // 商家ID
    private Long merchantId;
    //  交易金额
    private BigDecimal amount;
    // 兑换积分
    private Long score;

    public Long getId() {
        return id;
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

    public ModifyScoreGrandTotalRule(){}

    public ModifyScoreGrandTotalRule(Long id, Long merchantId, BigDecimal amount, Long score){
        this.id = id;
        this.merchantId = merchantId;
        this.amount = amount;
        this.score = score;
    }
}
