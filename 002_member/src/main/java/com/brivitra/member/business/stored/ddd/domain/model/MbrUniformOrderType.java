/*
 * Marked deprecated; lists three order kinds and carries no data.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

@Deprecated
public enum MbrUniformOrderType {
    // 优惠券
    COUPON,
    // 充值
    RECHARGE,
    //一般订单
    NORMAL,
}
