/*
 * Typed long identity of MbrRechargeRule; custom rules use the value -1.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrRechargeRuleId extends LongIdentity {

    public MbrRechargeRuleId(long id) {
        super(id);
    }
}
