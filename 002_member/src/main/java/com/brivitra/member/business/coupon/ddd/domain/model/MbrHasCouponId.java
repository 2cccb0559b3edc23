/*
 * Long-valued identity of a member's claimed coupon, built on LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrHasCouponId extends LongIdentity {
    public MbrHasCouponId(Long id) {
        super(id);
    }
}
