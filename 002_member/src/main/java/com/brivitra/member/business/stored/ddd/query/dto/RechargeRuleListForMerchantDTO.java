/*
 * Merchant-side row of the recharge-rule list. It mirrors RechargeRuleList without merchantId and
 * adds enableText, a label for the enable flag that this class does not derive itself.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 商户端充值规则列表
 */
@Data
public class RechargeRuleListForMerchantDTO {

    private Long id;

    /** 规则名称 */
    private String name;

    /** 充值金额 */
    private BigDecimal amount;

    /** 赠送类型 {@link com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType} */
    private Integer giftType;

    /** 赠送积分 */
    private BigDecimal giftScore;

    /** 赠送金额 */
    private BigDecimal giftAmount;

    /** 赠送优惠券编号 */
    private String couponNumber;

    /** 赠送优惠券名称 */
    private String giftCoupon;

    /** 是否启用 */
    private Byte enable;

    /** 启用状态文字 */
    private String enableText;

    /** 是否置顶 */
    private Byte top;
}
