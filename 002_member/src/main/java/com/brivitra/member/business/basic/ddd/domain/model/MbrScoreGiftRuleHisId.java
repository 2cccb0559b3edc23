/*
 * Typed long identifier for a history entry of a score gift rule, built on LongIdentity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 积分赠送规则历史流水id
 */
public class MbrScoreGiftRuleHisId extends LongIdentity {
    public MbrScoreGiftRuleHisId(long id) {
        super(id);
    }
}
