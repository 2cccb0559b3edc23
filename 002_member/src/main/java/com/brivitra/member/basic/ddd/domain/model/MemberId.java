/*
 * Typed wrapper for a member's long key, distinct from other identity types.
 */
package com.brivitra.member.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MemberId extends LongIdentity {

    public MemberId(long id) {
        super(id);
    }

}
