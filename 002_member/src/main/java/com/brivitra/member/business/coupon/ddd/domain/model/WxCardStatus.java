/*
 * WeChat card review and lifecycle states whose string codes equal the constant names, from
 * pending review through approval, failure, merchant deletion and dispatch.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

/**
 * @description 微信卡券审核状态
 **/
public enum WxCardStatus {

    CARD_STATUS_NOT_VERIFY("待审核", "CARD_STATUS_NOT_VERIFY"),
    CARD_STATUS_VERIFY_FAIL("审核失败", "CARD_STATUS_VERIFY_FAIL"),
    CARD_STATUS_VERIFY_OK("通过审核", "CARD_STATUS_VERIFY_OK"),
    CARD_STATUS_USER_DELETE("卡券被商户删除", "CARD_STATUS_USER_DELETE"),
    CARD_STATUS_DISPATCH("在公众平台投放过的卡券", "CARD_STATUS_DISPATCH"),
    ;

    /** 描述 */
    public final String name;

    /** 代码 */
    public final String code;


    WxCardStatus(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Case-sensitive exact match on the code, so "CARD_STATUS_VERIFY_OK" gives
     * CARD_STATUS_VERIFY_OK; any other string or null returns null, where valueOf would throw.
     */
    public static WxCardStatus get(String code) {
        for (WxCardStatus type : WxCardStatus.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
