/*
 * Long-valued identity of a member order, wrapping its id through LongIdentity.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * 会员订单ID
 *
 */
public class MbrOrderId extends LongIdentity {

    public MbrOrderId(long id) {
        super(id);
    }
}
