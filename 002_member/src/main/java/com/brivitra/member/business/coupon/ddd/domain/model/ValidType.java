/*
 * Coupon validity type: a fixed date (code 0) or a number of days from taking effect (code 1).
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 优惠卷有效期类型
 **/
public enum ValidType {

    FIXED_DATE("指定日期",0),
    EFFECT_DAYS("有效天数",1),
    ;

    /**描述 */
    public final String name;

    /** 代码*/
    public final Integer code;

    ValidType(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Compares Integer codes with equals, so 1 gives EFFECT_DAYS; unknown or null codes return
     * null.
     */
    public static ValidType getType(Integer code) {

        for (ValidType back : ValidType.values()) {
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
