/*
 * Typed long identity for a coupon's applicable store record, extending LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * 券适用门店ID
 */
public class CouponUseStoreId extends LongIdentity {

    public CouponUseStoreId(long id) {
        super(id);
    }
}
