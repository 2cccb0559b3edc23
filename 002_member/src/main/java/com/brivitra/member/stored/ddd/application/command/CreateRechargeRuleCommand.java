/*
 * Input for creating a recharge rule, with getters and toString from Lombok and no setters, so
 * values are fixed at construction. The application turns the enable and giftType bytes into
 * domain values, and only merchantId is required.
 */
package com.brivitra.member.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

import java.math.BigDecimal;

@ToString
@Getter
public class CreateRechargeRuleCommand{
     private String name;      // 储值规则名称
     private  BigDecimal amount; //储值金额
     private Long giftScore;// 赠送积分
     private BigDecimal giftAmount; // 赠送储值金额
     private String couponNumber;// 选择优惠券
     private String giftCoupon; // 赠送优惠券
     private Byte enable; // 是否启用
     private Byte giftType; // 随机赠送类型
     private Long merchantId;    // 商户Id

    /**
     * Arguments are positional, and name, couponNumber and giftCoupon are all Strings, so swapping
     * them still compiles.
     */
    public CreateRechargeRuleCommand(String name, BigDecimal amount, Long giftScore, BigDecimal giftAmount, String couponNumber, String giftCoupon, Byte enable, Byte giftType, Long merchantId) {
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
