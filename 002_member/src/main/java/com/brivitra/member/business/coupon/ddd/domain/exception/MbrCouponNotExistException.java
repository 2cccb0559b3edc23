/*
 * Domain exception for a missing member coupon; the no-arg form uses a fixed default message, the
 * other takes a caller-supplied one.
 */
package com.brivitra.member.business.coupon.ddd.domain.exception;

import com.brivitra.commons.exception.BaseException;

/**
 * 会员卡券信息不存在
 */
public class MbrCouponNotExistException extends BaseException {

    public MbrCouponNotExistException() {
        super("", "会员卡券信息不存在");
    }

    public MbrCouponNotExistException(String msg) {
        super("", msg);
    }

}
