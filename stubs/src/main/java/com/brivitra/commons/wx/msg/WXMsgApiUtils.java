package com.brivitra.commons.wx.msg;

import com.brivitra.commons.wx.WXConstant;
import com.brivitra.commons.wx.msg.model.SendResp;
import com.brivitra.commons.wx.msg.model.TemplateMsg;
import java.util.concurrent.atomic.AtomicLong;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): template
 * messages. WeChat's message service cannot be reached: a template id is derived from the
 * template number and title, and a send is checked and answered locally with a new msgid from an
 * in-memory counter (nothing is delivered).
 */
public final class WXMsgApiUtils {

    private static final AtomicLong MSG_IDS = new AtomicLong(System.currentTimeMillis());

    private WXMsgApiUtils() {
    }

    /** The template id for a template number from the template library; null when refused. */
    public static String getTemplateId(String token, String number, String title) {
        if (isBlank(token) || isBlank(number)) {
            return null;
        }
        return DigestUtils.sha1Hex("template:" + number + ":" + title);
    }

    public static SendResp send(String token, TemplateMsg templateMsg) {
        if (isBlank(token)) {
            return new SendResp(40001, "invalid credential, access_token is invalid or not latest", null);
        }
        if (templateMsg == null || isBlank(templateMsg.getTouser())) {
            return new SendResp(40003, "invalid openid", null);
        }
        if (isBlank(templateMsg.getTemplateId())) {
            return new SendResp(40037, "invalid template_id", null);
        }
        if (templateMsg.getData() == null) {
            return new SendResp(47001, "data format error", null);
        }
        return new SendResp(WXConstant.SUCCESS_CODE, "ok", MSG_IDS.incrementAndGet());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
