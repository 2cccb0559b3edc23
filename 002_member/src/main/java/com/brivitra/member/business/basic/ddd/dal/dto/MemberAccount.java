/*
 * Holds a member's score and stored-value balance figures. The consumed score and consumed balance
 * are derived in their setters from the other fields, so those fields must be set first.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/**
 * @description 会员账户
 */
@Getter
@Setter
public class MemberAccount {

    /** 积分（可用） */
    private Long availableScore;

    /** 总积分 */
    private Long totalScore;

    /** 消费积分 */
    private Long totalConsumeScore;

    /** 储值余额（可用） */
    private BigDecimal availableBalance;

    /** 总充值金额 */
    private BigDecimal totalRechargeBalance;

    /** 充值赠送金额 */
    private BigDecimal totalGiveBalance;

    /** 消费金额 */
    private BigDecimal totalConsumeBalance;

    /**
     * Ignores its argument and sets totalScore minus availableScore; for example, 500 and 120 give
     * 380. If either one is null, unboxing throws NullPointerException.
     */
    public void setTotalConsumeScore(Long totalConsumeScore){
        this.totalConsumeScore = totalScore - availableScore;
    }

    /**
     * Ignores its argument and sets recharge plus gift minus available; for example, 100 + 20 - 45
     * gives 75. A null operand throws NullPointerException.
     */
    public void setTotalConsumeBalance(BigDecimal totalConsumeBalance){
        this.totalConsumeBalance = totalRechargeBalance.add(totalGiveBalance).subtract(availableBalance);
    }
}
