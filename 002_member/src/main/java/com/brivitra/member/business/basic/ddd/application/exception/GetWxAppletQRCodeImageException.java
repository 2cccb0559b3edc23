/*
 * Business error for a failed fetch of a mini-program QR code image, with code 000002 and a fixed
 * message.
 */
package com.brivitra.member.business.basic.ddd.application.exception;

import com.brivitra.commons.exception.BaseException;

public class GetWxAppletQRCodeImageException  extends BaseException {

    public GetWxAppletQRCodeImageException() {
        super("000002", "获取小程序二维码图片失败");
    }

}
