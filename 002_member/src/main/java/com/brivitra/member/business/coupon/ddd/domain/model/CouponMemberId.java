/*
 * Typed long identity for a member in the coupon domain, extending LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * 会员信息ID
 */
public class CouponMemberId extends LongIdentity {

    public CouponMemberId(long id) {
        super(id);
    }
}
