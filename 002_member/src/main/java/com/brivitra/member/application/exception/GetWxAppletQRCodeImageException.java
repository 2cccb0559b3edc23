/*
 * Signals failure to obtain a mini-program QR code image, reporting error code 000002.
 */
package com.brivitra.member.application.exception;

import com.brivitra.commons.exception.BaseException;

public class GetWxAppletQRCodeImageException extends BaseException {

    public GetWxAppletQRCodeImageException() {
        super("000002","获取小程序二维码图片失败");
    }
}
