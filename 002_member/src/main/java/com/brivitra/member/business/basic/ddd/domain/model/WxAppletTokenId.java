/*
 * Wraps a primitive long token id as a typed identity.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.LongIdentity;

public class WxAppletTokenId extends LongIdentity {
    public WxAppletTokenId(long id) {
        super(id);
    }
}
