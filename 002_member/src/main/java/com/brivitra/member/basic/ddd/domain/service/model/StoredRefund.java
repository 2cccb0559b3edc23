/*
 * Lombok's @Data gives getters, setters, equals, hashCode and toString to the inputs of a
 * stored-value refund: the member, the refund amount, who performed it and the order's payment
 * details.
 */
package com.brivitra.member.basic.ddd.domain.service.model;

import com.brivitra.domain.shared.event.OrderPayInfo;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.OperationInfo;
import lombok.Data;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * @desc 储值退款参数对象
 */
@Data
@ToString
public class StoredRefund {

    private MemberId memberId;

    private BigDecimal refundAmount;

    private OperationInfo operationInfo;

    private OrderPayInfo orderPayInfo;

}
