/*
 * Typed long identifier for a history entry of a grand-total score rule, with the value held by
 * LongIdentity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 积分累计规则历史表ID
 */
public class MbrScoreGrandTotalRuleHisId extends LongIdentity {
    public MbrScoreGrandTotalRuleHisId(long id) {
        super(id);
    }
}
