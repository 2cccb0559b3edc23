/*
 * Coupon kinds, each paired with a display name and a stored code from 1 to 3. Only CASH_COUPON
 * gets a nonzero discount in MbrCoupon.calcDiscountAmount.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * 卡券类型
 */
public enum  MbrCouponType {
    /**
     * 代金卡
     */
    CASH_COUPON("代金券", 1),
    /**
     * 折扣卡
     */
    ONSALE_COUPONS("折扣", 2),
    /**
     * 兑换卡
     */
    EXCHANGE_COUPON("兑换券", 3);

    public final String name;
    public final Integer code;

    MbrCouponType(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the type with the given code. No
     * match returns null.
     */
    public static MbrCouponType getType(Integer code) {
        // A null code also yields null, because equals(null) is false for each constant's code.
        for (MbrCouponType back : values()) {
            if (back.code.equals(code)) {
                return back;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Integer getCode() {
        return code;
    }
}
