/*
 * Describes a score deduction for a member, tied to a pay order and a refund order, with a remark
 * and operation info; there are no setters, so values come only through the two constructors.
 */
package com.brivitra.member.business.basic.ddd.domain.service.model;

import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import lombok.Getter;

import java.math.BigDecimal;

@Getter
public class SubtractScore {

    private MemberId memberId;

    private Long score;

    private BigDecimal amount;

    private String payOrderNumber;

    private String refundOrderNumber;

    private String remark;

    private OperationInfo operationInfo;

    /**
     * Leaves amount null, for deductions that carry no money amount, so getAmount returns null
     * afterwards.
     */
    public SubtractScore(String payOrderNumber, String refundOrderNumber,MemberId memberId,
            Long score, String remark,
            OperationInfo operationInfo) {
        this.payOrderNumber=payOrderNumber;
        this.refundOrderNumber=refundOrderNumber;
        this.memberId = memberId;
        this.score = score;
        this.remark = remark;
        this.operationInfo = operationInfo;
    }

    /**
     * Same as the other constructor but also records the amount; both order numbers come before
     * the member in the argument order.
     */
    public SubtractScore(String payOrderNumber, String refundOrderNumber,MemberId memberId,
            Long score, BigDecimal amount, String remark,
            OperationInfo operationInfo) {
        this.payOrderNumber=payOrderNumber;
        this.refundOrderNumber=refundOrderNumber;
        this.memberId = memberId;
        this.score = score;
        this.amount = amount;
        this.remark = remark;
        this.operationInfo = operationInfo;
    }
}
