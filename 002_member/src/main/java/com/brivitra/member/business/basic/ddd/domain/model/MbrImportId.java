/*
 * Typed long identifier for a member import, held by LongIdentity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrImportId extends LongIdentity{
    public MbrImportId(long id) {
        super(id);
    }
}
