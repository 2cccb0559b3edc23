/*
 * Typed long identifier for a grand-total score rule, which keeps it apart from other long ids.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 积分累计规则ID
 */
public class MbrScoreGrandTotalRuleId extends LongIdentity {
    public MbrScoreGrandTotalRuleId(long id) {
        super(id);
    }
}
