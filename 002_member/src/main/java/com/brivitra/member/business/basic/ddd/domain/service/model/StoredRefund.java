/*
 * Describes a refund for a member: the amount, the operation info and the payment details of the
 * order being refunded, filled in field by field through Lombok-generated setters.
 */
package com.brivitra.member.business.basic.ddd.domain.service.model;

import com.brivitra.domain.shared.event.OrderPayInfo;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.OperationInfo;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class StoredRefund {

    /**
     * 会员
     */
    private MemberId memberId;

    /**
     * 退款金额
     */
    private BigDecimal refundAmount;

    /**
     * 操作信息
     */
    private OperationInfo operationInfo;

    /**
     * 原订单支付信息
     */
    private OrderPayInfo orderPayInfo;
}
