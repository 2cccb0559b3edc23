package com.brivitra.member.business.common.enums;

/**
 * What a gift to a member is made of: stored balance, score or a coupon.
 */
public enum GiftTypeEnum {

    /**
     * There is no stored code field, so saving ordinal() would tie stored data to this order.
     */
    AMOUNT,
    SCORE,
    COUPON
}
