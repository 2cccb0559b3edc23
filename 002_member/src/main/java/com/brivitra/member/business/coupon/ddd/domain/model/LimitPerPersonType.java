/*
 * Per-person claim limit kind: byte code 1 for unlimited and 2 for a set upper limit, looked up by
 * get.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * 每人限领类型
 */
public enum LimitPerPersonType {
    /**
     * 每人限领类型
     */
    UN_LIMIT("不限", (byte)1),
    UPPER_LIMIT("指定上限", (byte)2);

    public final String name;
    public final Byte code;

    LimitPerPersonType(String name, Byte code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Unmatched or null codes give null rather than an exception, unlike CardCoverEnum.fromCode.
     */
    public static LimitPerPersonType get(Byte code) {
        for (LimitPerPersonType back : LimitPerPersonType.values()) {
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
