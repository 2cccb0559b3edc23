package com.brivitra.member.query.dal.model;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/**
 * Only getters and setters are generated, so equals and hashCode stay identity-based. The custom
 * setters below replace the Lombok ones for their two fields.
 */
@Getter
@Setter
public class MemberAccount {

    private Long availableScore;

    private Long totalScore;

    private Long totalConsumeScore;

    private BigDecimal availableBalance;

    private BigDecimal totalRechargeBalance;

    private BigDecimal totalGiveBalance;

    private BigDecimal totalConsumeBalance;

    public MemberAccount() {
    }

    // the passed value is ignored; consumed score is derived from total and available score
    public void setTotalConsumeScore(Long totalConsumeScore) {
        // totalScore and availableScore must be set before this call, or unboxing a null throws
        // NullPointerException. For example, total 500 and available 320 store 180.
        totalConsumeScore = totalScore - availableScore;
        this.totalConsumeScore = totalConsumeScore;
    }

    // the passed value is ignored; consumed balance is recharged plus given minus available balance
    public void setTotalConsumeBalance(BigDecimal totalConsumeBalance) {
        // All three balances must be set first, or a null throws NullPointerException. For
        // example, recharged 100.00 plus given 20.00 minus available 45.50 stores 74.50.
        totalConsumeBalance = totalRechargeBalance.add(totalGiveBalance)
            .subtract(availableBalance);
        this.totalConsumeBalance = totalConsumeBalance;
    }
}
