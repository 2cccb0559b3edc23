package com.brivitra.commons.wx.jssdk;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): JS-SDK tickets.
 * WeChat cannot be reached, so a ticket is derived locally from the access token (the same token
 * always gives the same ticket); a blank token gets no ticket (null), as a failed call would.
 */
public final class WXJssdkUtils {

    private WXJssdkUtils() {
    }

    /** The jsapi ticket for the token. */
    public static String getTicket(String token) {
        return ticket("jsapi", token);
    }

    /** The wx_card api ticket for the token. */
    public static String getCardApiTicket(String token) {
        return ticket("wx_card", token);
    }

    private static String ticket(String type, String token) {
        if (token == null || token.trim().isEmpty()) {
            return null;
        }
        return DigestUtils.sha1Hex(type + ":" + token);
    }
}
