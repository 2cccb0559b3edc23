/*
 * Long-valued identity of a coupon template, built on LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrCouponId extends LongIdentity {
    public MbrCouponId(long id) {
        super(id);
    }
}
