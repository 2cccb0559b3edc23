/*
 * Compensation record for a WeChat code redemption, holding two coupon ids in a nested data
 * object. Lombok generates accessors, toString, and equals and hashCode that leave out superclass
 * fields.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.domain.shared.model.Compensator;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * @description: 微信核销补偿数据结构
 **/
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class VerifyWxCodeCompensator extends Compensator {

    private VerifyWxCodeCompensatorData data;

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = false)
    @AllArgsConstructor
    @NoArgsConstructor
    public class VerifyWxCodeCompensatorData {
        private Long mbrCouponId;
        private Long mbrHasCouponId;
    }
}
