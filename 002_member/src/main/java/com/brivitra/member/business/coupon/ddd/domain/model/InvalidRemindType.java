/*
 * Expiry reminder setting for a coupon, code 0 for no reminder and 1 for a reminder, looked up by
 * getType.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * 券失效时提醒类型
 */
public enum InvalidRemindType {
    NOT_REMIND("不提醒", 0),
    REMIND("3天提醒", 1);

    public final String name;
    public final Integer code;

    InvalidRemindType(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns null when the code is null or matches no constant, e.g. 2, rather than throwing.
     */
    public static InvalidRemindType getType(Integer code) {
        for (InvalidRemindType back : InvalidRemindType.values()) {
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
