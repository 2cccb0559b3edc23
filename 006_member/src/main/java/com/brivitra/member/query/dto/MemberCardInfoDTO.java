/*
 * Carries one member's card number with point and stored-balance totals (available, accumulated,
 * consumed and gifted); Lombok generates accessors, equals, hashCode and toString.
 */
package com.brivitra.member.query.dto;

import lombok.Data;
import lombok.ToString;

import java.math.BigDecimal;

@Data
@ToString
public class MemberCardInfoDTO {

    /**
     * 会员id
     */
    private Long memberId;

    /**
     * 会员卡号
     */
    private String memberCardNum;
    /**
     * 可用的积分
     */
    private BigDecimal availableScore;
    /**
     * 总累积积分
     */
    private BigDecimal totalScore;

    /**
     * 总消耗积分
     */
    private BigDecimal totalConsumeScore;
    /**
     * 可用的余额
     */
    private BigDecimal availableBalance;
    /**
     * 总的充值金额
     */
    private BigDecimal totalRechargeBalance;

    /**
     * Total balance consumed, the balance-side counterpart of totalConsumeScore.
     */
    private BigDecimal  totalConsumeBalance;
    /**
     * 送出的赠送金额
     */
    private BigDecimal totalGiftAmount;
    /**
     * 送出的赠送积分
     */
    private Long totalGiftScore;

}
