/*
 * Wraps a long as the MbrRechargeRuleHisId identity, a type separate from MbrRechargeRuleId.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrRechargeRuleHisId extends LongIdentity {

    public MbrRechargeRuleHisId(long id) {
        super(id);
    }
}
