/*
 * Typed long identifier for a score gift rule, which keeps it apart from other long ids.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

/**
 * @Description 积分赠送规则id
 */
public class MbrScoreGiftRuleId extends LongIdentity {
    public MbrScoreGiftRuleId(long id) {
        super(id);
    }
}
