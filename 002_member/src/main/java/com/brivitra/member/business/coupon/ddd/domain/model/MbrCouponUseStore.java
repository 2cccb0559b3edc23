/*
 * Links one coupon template to one store where it may be used, one entity per pair. Both ids are
 * set once in the constructor and exposed only through getters.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.member.business.basic.ddd.domain.model.StoreId;
import lombok.Getter;

/**
 * 优惠券代金券使用门店
 * @see MbrCoupon
 */
@Getter
public class MbrCouponUseStore extends Entity<MbrCouponUseStoreId> {

    private MbrCouponId mbrCouponId;
    private StoreId storeId;

    public MbrCouponUseStore(MbrCouponId mbrCouponId, StoreId storeId) {
        this.mbrCouponId = mbrCouponId;
        this.storeId = storeId;
    }
}
