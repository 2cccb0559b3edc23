/*
 * Typed long identity for a coupon's usable time period, extending LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * 券适用时段ID
 */
public class CouponUseIntervalId extends LongIdentity {
    public CouponUseIntervalId(long id) {
        super(id);
    }
}
