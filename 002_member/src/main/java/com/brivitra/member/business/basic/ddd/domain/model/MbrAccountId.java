/*
 * Typed member-account identity that holds a long through LongIdentity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * Description: 会员账户ID
 */
public class MbrAccountId extends LongIdentity {
    public MbrAccountId(long id) {
        super(id);
    }
}
