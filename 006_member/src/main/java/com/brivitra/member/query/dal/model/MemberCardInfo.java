/*
 * Read model of one member's card number with score, balance and gift totals; Lombok @Data
 * supplies accessors and value equality.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberCardInfo {
    private Long memberId;
    private String memberCardNum;
    private BigDecimal availableScore;
    private BigDecimal totalScore;
    private BigDecimal totalConsumeScore;
    private BigDecimal availableBalance;
    private BigDecimal totalRechargeBalance;
    private BigDecimal totalConsumeBalance;
    private BigDecimal totalGiftAmount;
    private Long totalGiftScore;

}
