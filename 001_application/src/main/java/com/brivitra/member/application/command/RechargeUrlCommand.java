/*
 * Holds a merchant account id, recharge rule id, custom amount and member id. Lombok generates the
 * getters, while the setters are written by hand.
 */
package com.brivitra.member.application.command;

import lombok.Getter;

import java.math.BigDecimal;

@Getter
public class RechargeUrlCommand {
    /**
     * 商家账号
     */
    private Long merchantUserId;

    /**
     * 充值规则ID
     */
    private Long rechargeRuleId;

    /**
     * 自定义充值金额
     */
    private BigDecimal customAmount;

    /**
     * 会员主键
     */
    private Long memberId;

    /**
     * This is the only constructor, and there is no no-argument form, so an instance always starts
     * from these four arguments, any of which may be null.
     */
    public RechargeUrlCommand(Long merchantUserId, Long rechargeRuleId, BigDecimal customAmount, Long memberId) {
        this.merchantUserId = merchantUserId;
        this.rechargeRuleId = rechargeRuleId;
        this.customAmount = customAmount;
        this.memberId = memberId;
    }

    public void setMerchantUserId(Long merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public void setRechargeRuleId(Long rechargeRuleId) {
        this.rechargeRuleId = rechargeRuleId;
    }

    public void setCustomAmount(BigDecimal customAmount) {
        this.customAmount = customAmount;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}
