/*
 * Query-layer twin of RechargeRuleById with the same field names and types: a rule's amount and
 * its points, amount or coupon gift.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 充值规则
 */
@Data
public class RechargeRuleByIdDTO {

    private Long id;

    /** 规则名称 */
    private String name;

    /** 充值金额 */
    private BigDecimal amount;

    /** 赠送类型 {@link com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType} */
    private Integer giftType;

    /** 赠送积分 */
    private Long giftScore;

    /** 赠送金额 */
    private BigDecimal giftAmount;

    /** 赠送优惠券编号 */
    private String couponNumber;

    /** 赠送优惠券名称 */
    private String giftCoupon;
}
