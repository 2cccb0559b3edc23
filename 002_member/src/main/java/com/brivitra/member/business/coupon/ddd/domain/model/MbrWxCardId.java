/*
 * Typed long identity for a WeChat card, handed to the base class.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @description 卡券
 **/
public class MbrWxCardId extends LongIdentity {
    public MbrWxCardId(long id) {
        super(id);
    }
}
