/*
 * Typed long identity for a pay-with-gift rule, passed to the base class.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrPayGiftCardRuleId extends LongIdentity {
    public MbrPayGiftCardRuleId(long id) {
        super(id);
    }
}
