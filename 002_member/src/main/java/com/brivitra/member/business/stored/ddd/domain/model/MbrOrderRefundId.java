/*
 * Typed long identity that MbrOrderRefund entities and their repository use.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class MbrOrderRefundId extends LongIdentity {

    public MbrOrderRefundId(long id) {
        super(id);
    }
}
