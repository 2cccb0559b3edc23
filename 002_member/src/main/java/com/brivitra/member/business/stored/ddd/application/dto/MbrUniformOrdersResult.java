/*
 * Describes a typed member order with its total and the amount still to pay, plus coupon,
 * recharge-rule and mobile details; Lombok adds accessors, equality, toString, a builder and
 * no-argument and all-argument constructors.
 */
package com.brivitra.member.business.stored.ddd.application.dto;

import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrUniformOrderType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@Builder
@NoArgsConstructor
@Deprecated
public class MbrUniformOrdersResult {

    private Long orderId;
    private String orderNumber;
    private MbrUniformOrderType type;
    private BigDecimal orderAmount;
    private BigDecimal needPayAmount;

    private String couponName;
    private MbrCouponType couponType;
    private BigDecimal couponAmount;

    private String rechargeRuleName;
    private BigDecimal rechargeAmount;

    private String memberMobile;

    /**
     * Sets only the order type and leaves every other field null, to be filled later through the
     * setters.
     */
    public MbrUniformOrdersResult(MbrUniformOrderType type) {
        this.type = type;
    }
}
