/*
 * Holds one recharge order's fields, the gift defined by its recharge rule, and the member's
 * available score and balance in one flat result object.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field.
 */
@Data
public class MbrOrderRechargeResult {

    private Long id;

    private String orderNumber;

    private Long memberId;

    private BigDecimal orderAmount;

    private Date paidTime;

    private Long mbrHasCouponId;

    private Integer status;

    private Integer payEntry;

    //充值规则id
    private Long mbrRechargeRuleId;

    //赠送类型
    private Byte giftType;

    //赠送积分
    private Long giftScore;

    //赠送金额
    private BigDecimal giftAmount;

    //赠送优惠券编号
    private String couponNumber;

    //赠送优惠券名称
    private String giftCoupon;

    private Long availableScore;

    private BigDecimal availableBalance;
}
