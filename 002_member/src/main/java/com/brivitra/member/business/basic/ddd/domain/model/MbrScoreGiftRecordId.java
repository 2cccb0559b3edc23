/*
 * Typed long identifier for a score gift record, with the value held by the LongIdentity base.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 赠送记录id
 */
public class MbrScoreGiftRecordId extends LongIdentity {
    public MbrScoreGiftRecordId(long id) {
        super(id);
    }
}
