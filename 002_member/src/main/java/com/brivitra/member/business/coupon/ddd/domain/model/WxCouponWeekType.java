package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * 微信卡券可用时段的星期类型; code is the day number kept in useTimeWeek (1 Monday .. 7 Sunday),
 * name is the type WeChat expects.
 */
public enum WxCouponWeekType {

    MONDAY("MONDAY", "1"),
    TUESDAY("TUESDAY", "2"),
    WEDNESDAY("WEDNESDAY", "3"),
    THURSDAY("THURSDAY", "4"),
    FRIDAY("FRIDAY", "5"),
    SATURDAY("SATURDAY", "6"),
    SUNDAY("SUNDAY", "7");

    /**
     * Holds the same text as the constant's name(); this is the value sent to WeChat.
     */
    public final String name;

    public final String code;

    WxCouponWeekType(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns null for an unknown or null code.
     */
    public static WxCouponWeekType get(String code) {
        for (WxCouponWeekType type : values()) {
            // type.code is never null, so a null argument simply fails to match and get returns
            // null.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
