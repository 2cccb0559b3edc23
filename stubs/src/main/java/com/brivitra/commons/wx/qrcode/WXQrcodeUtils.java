package com.brivitra.commons.wx.qrcode;

import java.util.concurrent.atomic.AtomicLong;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): QR codes of a
 * public account. WeChat cannot be reached, so each call makes a new ticket locally from the
 * request and an in-memory counter, and answers with the URL in WeChat's format.
 */
public final class WXQrcodeUtils {

    private static final AtomicLong SEQ = new AtomicLong();

    private WXQrcodeUtils() {
    }

    public static CreateQrcodeResp createQrcode(String token, CreateQrcodeReq req) {
        if (token == null || token.trim().isEmpty() || req == null || req.getActionName() == null) {
            return new CreateQrcodeResp(null);
        }
        String ticket = DigestUtils.sha1Hex(token + ":" + req.getActionName() + ":" + req.getSceneId()
                + ":" + req.getExpireSeconds() + ":" + SEQ.incrementAndGet());
        return new CreateQrcodeResp("http://weixin.qq.com/q/" + ticket.substring(0, 22));
    }
}
