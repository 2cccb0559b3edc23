/*
 * Typed member-config identity that holds a long through LongIdentity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * Description: 会员配置ID
 */
public class MbrConfigId extends LongIdentity {
    public MbrConfigId(long id) {
        super(id);
    }
}
