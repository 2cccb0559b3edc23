/*
 * Three verification states with integer codes. getWxVerifyStatus returns the matching constant,
 * or null for an unknown or null code, since the constant's code is the receiver of equals.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

public enum  WxVerifyStatus {

    NOT_VERIFY("微信未核销", 0),
    VERIFIED("微信已核销", 1),
    INVALID("微信已失效", 2);

    public final String name;

    public final Integer code;

    WxVerifyStatus(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    public static WxVerifyStatus getWxVerifyStatus(Integer code) {
        for (WxVerifyStatus wxVerifyStatus : values()) {
            if (wxVerifyStatus.code.equals(code)) {
                return wxVerifyStatus;
            }
        }
        return null;
    }
}
