/*
 * Business error for a merchant that has not authorised the mini program; it uses the same code,
 * 000002, as the QR image error.
 */
package com.brivitra.member.business.basic.ddd.application.exception;

import com.brivitra.commons.exception.BaseException;

public final class WxTokenNotFindException extends BaseException {

    public WxTokenNotFindException() {
        super("000002", "商户未授权小程序");
    }
}
