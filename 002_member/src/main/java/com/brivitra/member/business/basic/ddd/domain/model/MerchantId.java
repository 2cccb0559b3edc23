/*
 * Typed long identity for merchants, used to scope member and mapping queries.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MerchantId extends LongIdentity {

    public MerchantId(long id) {
        super(id);
    }
}
