/*
 * Two-state flag for whether the WeChat-side rule is set, with integer codes SETED = 1 and UNSET =
 * 0.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 微信支付有礼活动规则状态
 **/
public enum MbrPayGiftCardWxStatusEnum {
    SETED("已设置", 1),
    UNSET("未设置", 0);

    public String name;

    public Integer code;

    MbrPayGiftCardWxStatusEnum(String name, Integer code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Compares the argument to each code with equals, so 1 gives SETED; an unknown code throws
     * IllegalStateException, and null throws NullPointerException.
     */
    public static MbrPayGiftCardWxStatusEnum fromCode(Integer code) {
        for (MbrPayGiftCardWxStatusEnum swicthEnum : MbrPayGiftCardWxStatusEnum.values()) {
            if (code.equals(swicthEnum.code)) {
                return swicthEnum;
            }
        }
        throw new IllegalStateException("不存在 该选项:  " + code);
    }

}
