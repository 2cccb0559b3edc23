/*
 * Shared constants for status flags, recharge and member level markers, invitation reward roles,
 * gift message templates and component ids, read directly as static fields.
 */
package com.brivitra.member.business.common;

public class Const {

    public static final Byte ENABLE = 1;
    public static final Byte DISABLE = 0;
    public static final Byte DELETED = 1;


    public static final Long CUTOMER_RECHARGE = -1L;
    public static final Long NONE_MBR_LEVEL = 0L;
    public static final String MEMBER_DEFAULT_LEVEL = "默认等级";


    public static final Byte INVITATION_ACTIVITY_INVITER_REWARD = 1;
    public static final Byte INVITATION_ACTIVITY_INVITEE_REWARD = 2;

    public static final String MERCHANT_DATA_NAME_SHOW = "商户主账号";


    /**
     * The gift templates carry a {0} placeholder in MessageFormat style, to be filled with the
     * amount or score.
     */
    public static String GIFT_COUPON_TEMPLATE = "会员领卡  本单最低立减{0}元!";
    public static String GIFT_SCORE_TEMPLATE = "会员领卡  赠送{0}积分，积分兑换好礼!";
    public static final String GIFT_DEFAULT_TEMPLATE = "会员领卡 消费累计积分兑换好礼!";


    public static final Long COUPON_COMPONENT = 816L;
    public static final Long COUNT_CARD_COMPONENT = 814L;

}
