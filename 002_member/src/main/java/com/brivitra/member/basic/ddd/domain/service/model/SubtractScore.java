/*
 * Carries the inputs of a score deduction: the member, points, an optional amount, the pay and
 * refund order numbers, a remark and operator info. It has getters but no setters, so every value
 * is set once through one of the two constructors.
 */
package com.brivitra.member.basic.ddd.domain.service.model;

import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.OperationInfo;
import lombok.Getter;

import java.math.BigDecimal;

@Getter
public class SubtractScore {

    private MemberId memberId;

    private Long score;

    /**
     * Stays null when the object is built with the six-argument constructor; only the
     * seven-argument constructor sets it.
     */
    private BigDecimal amount;

    private String payOrderNumber;

    private String refundOrderNumber;

    private String remark;

    private OperationInfo operationInfo;

    /**
     * Same as the constructor below but without an amount, so getAmount() returns null for objects
     * built here.
     */
    public SubtractScore(String payOrderNumber, String refundOrderNumber, MemberId memberId, Long score, String remark, OperationInfo operationInfo) {
        this.payOrderNumber = payOrderNumber;
        this.refundOrderNumber = refundOrderNumber;
        this.memberId = memberId;
        this.score = score;
        this.remark = remark;
        this.operationInfo = operationInfo;
    }

    public SubtractScore(String payOrderNumber, String refundOrderNumber, MemberId memberId, Long score, BigDecimal amount, String remark, OperationInfo operationInfo) {
        this.payOrderNumber = payOrderNumber;
        this.refundOrderNumber = refundOrderNumber;
        this.memberId = memberId;
        this.score = score;
        this.amount = amount;
        this.remark = remark;
        this.operationInfo = operationInfo;
    }
}
