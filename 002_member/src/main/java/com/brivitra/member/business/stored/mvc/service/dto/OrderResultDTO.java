/*
 * Holds the outcome of an order for the caller: the order's id, number and type, the order amount
 * and the amount still to pay, the coupon and recharge rule that applied, and the member's mobile
 * number. It is a plain data holder with no logic.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

/**
 * Lombok generates the builder, both constructors, the getters and setters, and toString. Nothing
 * checks the fields, so any of them may be null.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class OrderResultDTO {

    /**
     * 订单id
     */
    private Long orderId;

    /**
     * 订单号
     */
    private String orderNumber;

    /**
     * 订单类型
     */
    private MbrOrderType type;

    /**
     * 订单金额
     */
    private BigDecimal orderAmount;

    /**
     * 需支付的金额
     */
    private BigDecimal needPayAmount;

    /**
     * 优惠券名称
     */
    private String couponName;
    /**
     * 优惠券类型
     */
    private MbrCouponType couponType;

    /**
     * 优惠券减免金额
     */
    private BigDecimal couponDiscountAmount;

    /**
     * 充值规则名
     */
    private String rechargeRuleName;

    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;

    /**
     * 会员手机号
     */
    private String memberMobile;
}
