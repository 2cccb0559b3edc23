/*
 * Payment failure carrying an error code, a message and an optional payload. The two-argument
 * constructor delegates with a null payload, so getData returns null for exceptions built that
 * way.
 */
package com.brivitra.member.business.stored.ddd.domain.exception;

import com.brivitra.commons.exception.BaseException;

/**
 * 会员支付/充值/退款失败, 可带上支付网关返回的数据
 */
public class MemberPaymentException extends BaseException {

    private final Object data;

    public MemberPaymentException(String code, String msg) {
        this(code, msg, null);
    }

    public MemberPaymentException(String code, String msg, Object data) {
        super(code, msg);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
