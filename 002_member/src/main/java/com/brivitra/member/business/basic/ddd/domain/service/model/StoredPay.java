/*
 * Groups a member, pay order number, payment amount, remark and operation info for a payment;
 * Lombok generates accessors, equality and text form.
 */
package com.brivitra.member.business.basic.ddd.domain.service.model;

import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class StoredPay {

    private MemberId memberId;

    private String payOrderNumber;

    private BigDecimal payAmount;

    private String remark;

    private OperationInfo operationInfo;
}
