/*
 * Typed long identity for MbrUserMapping rows, built from the stored primary key.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrUserMappingId extends LongIdentity {

    public MbrUserMappingId(long id) {
        super(id);
    }
}
