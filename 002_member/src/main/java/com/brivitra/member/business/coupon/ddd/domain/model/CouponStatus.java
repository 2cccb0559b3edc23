/*
 * Coupon release states with display names and byte codes 1 to 3; get turns a stored code back
 * into its constant.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * 投放状态
 */
public enum CouponStatus {
    /**
     * 未投放
     */
    NOT_RELEASE("未投放", (byte)1),
    /**
     * 投放中
     */
    RELEASE("投放中", (byte)2),
    /**
     * 停止投放
     */
    STOP_RELEASE("停止投放", (byte)3);

    public final String name;
    public final Byte code;

    CouponStatus(String name, Byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns null for a null or unknown code such as (byte)4, so callers must check the result
     * before using it.
     */
    public static CouponStatus get(Byte code) {
        for (CouponStatus back : CouponStatus.values()) {
            if (back.code.equals(code)) {
                return back;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Byte getCode() {
        return code;
    }
}
