/*
 * Models a rule that awards score by amount spent: for one merchant, spending amount earns score
 * points, and the entity also carries a type, a scope, an enabled flag and create and update
 * times. Changes go through enable() and update(amount, score), and both end by calling the
 * inherited no-argument update(). The score for a payment is computed by passing the money, amount
 * and score to AmountScoreGrandTotalCalc.
 */
package com.brivitra.member.business.score.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.domain.shared.model.Enable;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGrandTotalRuleId;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGrandTotalRuleScope;
import com.brivitra.member.business.basic.ddd.domain.model.MbrScoreGrandTotalRuleType;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.calc.AmountScoreGrandTotalCalc;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 定义按总额送积分规则实体
 **/
public class MbrScoreGrandTotalRule extends Entity<MbrScoreGrandTotalRuleId> {

    /** 商户id */
    private MerchantId merchantId;

    /** 名称 */
    private String name;

    /** 类型 */
    private MbrScoreGrandTotalRuleType type;

    /** 使用范围 */
    private MbrScoreGrandTotalRuleScope scope;

    /** 金额 */
    private BigDecimal amount;

    /** 积分 */
    private Long score;

    /** 是否启用 */
    private Enable enable;

    /**
     * Rebuilds a stored rule; the two dates are wrapped in a Timestamp on the base entity rather
     * than kept as fields here.
     */
    public MbrScoreGrandTotalRule(MbrScoreGrandTotalRuleId id, MerchantId merchantId, String name, MbrScoreGrandTotalRuleType type, MbrScoreGrandTotalRuleScope scope, BigDecimal amount, Long score, Enable enable, Date createTime, Date updateTime) {
        this.setId(id);
        this.merchantId = merchantId;
        this.name = name;
        this.type = type;
        this.scope = scope;
        this.amount = amount;
        this.score = score;
        this.enable = enable;
        this.setTimestamp(new Timestamp(createTime, updateTime));
    }

    /**
     * Acts only when the flag is null or DISABLE, so on an already enabled rule neither the flag
     * nor the update call happens.
     */
    public void enable() {
        if (enable == null || enable.equals(Enable.DISABLE)) {
            this.enable = Enable.ENABLE;
            update();
        }
    }

    /**
     * Replaces amount and score and regenerates the name from them, e.g. amount 10 and score 1
     * give 每消费10元积1分; BigDecimal prints its scale, so an amount of 10.00 appears as 10.00 in the
     * name. Nothing is validated.
     */
    public void update(BigDecimal amount, Long score) {
        this.amount = amount;
        this.score = score;
        this.name = "每消费" + amount + "元积" + score + "分";
        update();
    }

    /**
     * Creates a new AmountScoreGrandTotalCalc on each call and passes it the payment money with
     * this rule's amount and score; the result depends entirely on that calculator.
     */
    public Long calcObtainScore(BigDecimal money) {
        return new AmountScoreGrandTotalCalc().plusScoreCalc(money, amount, score);
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public MbrScoreGrandTotalRuleType getType() {
        return type;
    }

    public MbrScoreGrandTotalRuleScope getScope() {
        return scope;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Long getScore() {
        return score;
    }

    public Enable getEnable() {
        return enable;
    }

    @Override
    public String toString() {
        return "MbrScoreGrandTotalRule(merchantId=" + this.getMerchantId() + ", name=" + this.getName() + ", type=" + this.getType() + ", scope=" + this.getScope() + ", amount=" + this.getAmount() + ", score=" + this.getScore() + ", enable=" + this.getEnable() + ")";
    }
}
