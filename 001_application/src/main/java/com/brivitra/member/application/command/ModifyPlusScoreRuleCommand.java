/*
 * Input for PlusScoreRuleApplication.modifyPlusScoreRule, naming the rule by id and the merchant
 * that must own it, with the new amount and score. Values are set only by the constructors and
 * read through getters.
 */
package com.brivitra.member.application.command;

import com.brivitra.dddbase.application.Command;

import java.math.BigDecimal;

public class ModifyPlusScoreRuleCommand implements Command {
    private Long id;
    private Long merchantId;
    private BigDecimal amount;
    private BigDecimal score;
    private Byte type;
    private Byte scope;

    /**
     * Short form: type and scope are left null.
     */
    public ModifyPlusScoreRuleCommand(Long id,Long merchantId,BigDecimal amount,BigDecimal score){
        this.id = id;
        this.merchantId = merchantId;
        this.amount = amount;
        this.score = score;
    }

    /**
     * Full form that also records type and scope as raw Byte codes.
     */
    public ModifyPlusScoreRuleCommand(Long id, Long merchantId, BigDecimal amount, BigDecimal score, Byte type, Byte scope) {
        this.id = id;
        this.merchantId = merchantId;
        this.amount = amount;
        this.score = score;
        this.type = type;
        this.scope = scope;
    }

    public Long getId() {
        return id;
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

    public Byte getType() {
        return type;
    }

    public Byte getScope() {
        return scope;
    }
}
