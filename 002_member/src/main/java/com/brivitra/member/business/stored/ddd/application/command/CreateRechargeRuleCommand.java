/*
 * Read-only carrier of the values needed to create a recharge rule. The application layer reads
 * them through Lombok getters and converts the Byte codes enable and giftType into domain values.
 */
package com.brivitra.member.business.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * 创建规则命名对象
 *  @Param
 *      name: 规则名称
 *      amount: 售价
 *      giftScore: 赠送积分
 *      giftAmount: 赠送余额
 *      couponNumber: 优惠券个数
 *      giftCoupon: 优惠券ID
 *      enable: 是否启用
 *      merchantId: 商户ID
 */
@Getter
@ToString
public class CreateRechargeRuleCommand {
    private String name;
    private BigDecimal amount;
    private Long giftScore;
    private BigDecimal giftAmount;
    private String couponNumber;
    private String giftCoupon;
    private Byte enable;
    /**
     * This Byte code is mapped by MbrGiftType.getGiftType when MbrRechargeRuleApplication builds
     * the rule.
     */
    private Byte giftType;
    /**
     * This is the one field that createRechargeRule rejects when null.
     */
    private Long merchantId;

    public CreateRechargeRuleCommand(String name, BigDecimal amount, Long giftScore, BigDecimal giftAmount, String couponNumber, String giftCoupon, Byte enable,  Byte giftType,Long merchantId) {
        this.name = name;
        this.amount = amount;
        this.giftScore = giftScore;
        this.giftAmount = giftAmount;
        this.couponNumber = couponNumber;
        this.giftCoupon = giftCoupon;
        this.enable = enable;
        this.giftType = giftType;
        this.merchantId = merchantId;
    }
}
