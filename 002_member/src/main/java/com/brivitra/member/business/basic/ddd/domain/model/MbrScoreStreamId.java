package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 积分流水id
 */
public class MbrScoreStreamId extends LongIdentity {
    /**
     * Wraps the raw long id of a score stream entry.
     */
    public MbrScoreStreamId(long id) {
        super(id);
    }
}
