/*
 * Typed long identity for a member configuration, extending LongIdentity.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * 会员配置ID
 */
public class MbrConfigId extends LongIdentity {
    public MbrConfigId(long id) {
        super(id);
    }
}
