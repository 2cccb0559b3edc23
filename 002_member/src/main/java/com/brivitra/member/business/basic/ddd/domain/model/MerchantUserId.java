/*
 * Typed long identity for a merchant user, recorded as the registering operator.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MerchantUserId extends LongIdentity {

    public MerchantUserId(long id) {
        super(id);
    }
}
