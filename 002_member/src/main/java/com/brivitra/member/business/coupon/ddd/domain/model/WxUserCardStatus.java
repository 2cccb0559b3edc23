/*
 * Per-user card states whose code strings equal their constant names. get matches a code exactly
 * and case-sensitively, returning null for unknown input.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 微信卡券状态
 **/

public enum WxUserCardStatus{
    NORMAL("正常","NORMAL"),
    CONSUMED("已核销","CONSUMED"),
    EXPIRE("已过期","EXPIRE"),
    GIFTING("转赠中","GIFTING"),
    GIFT_TIMEOUT("转赠超时","GIFT_TIMEOUT"),
    DELETE("已删除","DELETE"),
    UNAVAILABLE("已失效","UNAVAILABLE");

    public final String name;
    public final String code;
    WxUserCardStatus(String name, String code) {
        this.name=name;
        this.code=code;
    }

    public static WxUserCardStatus get(String code){
        for (WxUserCardStatus type:values()){
            // Calling equals on the constant's code means a null argument returns null instead of
            // throwing.
            if(type.code.equals(code)){
                return type;
            }
        }
        return null;
    }
}
