/*
 * Pairs an MbrCoupon with an MbrHasCoupon as one verification result; both fields stay null until
 * set.
 */
package com.brivitra.member.business.coupon.ddd.application.result;

import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import lombok.Data;

@Data
public class VerifyCouponResult {

    private MbrCoupon mbrCoupon;

    private MbrHasCoupon mbrHasCoupon;
}
