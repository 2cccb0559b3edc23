/*
 * Typed long identifier for a stored-value record, with the value held by the LongIdentity base.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 储值记录id
 */
public class MbrStoredStreamId extends LongIdentity {
    public MbrStoredStreamId(long id) {
        super(id);
    }
}
