/*
 * Wraps a primitive long store user id as a typed identity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class StoreUserId extends LongIdentity {
    public StoreUserId(long id) {
        super(id);
    }
}
