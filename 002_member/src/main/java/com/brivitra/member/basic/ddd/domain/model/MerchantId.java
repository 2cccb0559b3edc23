/*
 * Typed wrapper for a merchant's long key, distinct from other identity types.
 */
package com.brivitra.member.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MerchantId extends LongIdentity {

    public MerchantId(long id) {
        super(id);
    }

}
