/*
 * Typed long identity for members, wrapping the member row's primary key.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MemberId extends LongIdentity {

    public MemberId(long id) {
        super(id);
    }
}
