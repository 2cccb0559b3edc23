package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

/**
 * <p>
 * 退款详情
 * </p>
 */
@Data
public class MbrRefundDetailstCondition {


    /**
     * 退款记录ID
     */
    private Long id;

    /**
     * 订单支付流水号(原单)
     */
    private String orderPayNumber;
}
