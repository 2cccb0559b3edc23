/*
 * Typed wrapper for a merchant user's long key, kept distinct from other identities.
 */
package com.brivitra.member.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MerchantUserId extends LongIdentity {

    public MerchantUserId(long id) {
        super(id);
    }

}
