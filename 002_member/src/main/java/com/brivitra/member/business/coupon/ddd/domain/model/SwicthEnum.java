/*
 * On/off switch with integer codes, ON = 1 and OFF = 0.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 开关选择
 **/
public enum SwicthEnum {
    ON("开", 1),
    OFF("关", 0);

    public String name;

    public Integer code;

    SwicthEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Unknown codes throw IllegalStateException and null throws NullPointerException, unlike the
     * null-returning lookups of the byte-coded enums.
     */
    public static SwicthEnum fromCode(Integer code) {
        for (SwicthEnum swicthEnum : SwicthEnum.values()) {
            if (code.equals(swicthEnum.code)) {
                return swicthEnum;
            }
        }
        throw new IllegalStateException("不存在 该选项:  " + code);
    }
}
