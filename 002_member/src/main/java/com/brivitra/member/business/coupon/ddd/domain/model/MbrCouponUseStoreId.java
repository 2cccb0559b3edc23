/*
 * Long-valued identity of a coupon-to-store link, built on LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrCouponUseStoreId extends LongIdentity {
    public MbrCouponUseStoreId(Long id) {
        super(id);
    }
}
