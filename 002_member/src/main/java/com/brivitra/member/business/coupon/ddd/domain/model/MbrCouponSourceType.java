/*
 * Where a coupon comes from, with a display name and a stored code of 1 or 2 for each constant.
 * getSourceType maps a code back by linear search and returns null for a null or unknown code.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * 卡券来源
 */
public enum  MbrCouponSourceType {

    CLAIMED("领取", 1),
    STORED("储值", 2);

    public final String name;
    public final Integer code;

    MbrCouponSourceType(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    public static MbrCouponSourceType getSourceType(Integer code) {
        for (MbrCouponSourceType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

}
