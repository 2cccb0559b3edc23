/*
 * Wraps a primitive long store id as a typed identity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class StoreId extends LongIdentity {
    public StoreId(long id) {
        super(id);
    }
}
