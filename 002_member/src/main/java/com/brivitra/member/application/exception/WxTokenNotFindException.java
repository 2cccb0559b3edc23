/*
 * Raised when the merchant has not authorized a mini-program, also with error code 000002.
 */
package com.brivitra.member.application.exception;

import com.brivitra.commons.exception.BaseException;

public final class WxTokenNotFindException extends BaseException {

    public WxTokenNotFindException() {
        super("000002", "商户未授权小程序");
    }

}
