/*
 * Coupon usage period type, either all periods or a fixed interval, with byte codes 1 and 2.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 适用时段
 **/
public enum UseType {

    ALL("全部时段", (byte) 1),
    INTERVAL("固定时段",(byte) 2),
    ;

    /**描述 */
    public final String name;

    /** 代码*/
    public final Byte code;

    UseType(String name, Byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the constant whose Byte code equals the argument, or null when none matches or the
     * code is null.
     */
    public static UseType get(Byte code) {
        for (UseType back : UseType.values()) {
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
