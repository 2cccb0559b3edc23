/*
 * Data part of the payment gateway's recharge reply: order identity, store and clerk, order,
 * discount and paid amounts, pay time, member score and balance, and gift details. Because it
 * reaches RechargeResponse by property-name copying, renaming a field here silently leaves the
 * matching target property empty.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付网关充值接口返回的data，按属性名复制进RechargeResponse
 */
@Data
public class OrderPayResult {

    private Long id;

    private String orderDetail;

    private String note;

    private String orderNumber;

    private Long storeId;

    private Long storeUserId;

    private Long merchantId;

    private BigDecimal orderAmount;

    private BigDecimal discountAmount;

    private BigDecimal realPayAmount;

    private Date payTime;

    private Long availableScore;

    private BigDecimal availableAmount;

    private Integer giftType;

    private BigDecimal giftAmount;

    /**
     * 赠送积分，复制时跳过(类型不同)，由调用方转成BigDecimal
     */
    private Long giftScore;

    private String giftCoupon;
}
