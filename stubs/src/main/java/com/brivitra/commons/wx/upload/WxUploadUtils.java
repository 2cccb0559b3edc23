package com.brivitra.commons.wx.upload;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): upload of a card
 * logo image to WeChat's CDN. Nothing is fetched or uploaded; the CDN URL is derived from the
 * image URL (the same image always gives the same URL). Returns null for a blank token or URL.
 */
public final class WxUploadUtils {

    private WxUploadUtils() {
    }

    public static String uploadWxLogo(String token, String imageUrl) {
        if (token == null || token.trim().isEmpty() || imageUrl == null || imageUrl.trim().isEmpty()) {
            return null;
        }
        return "http://mmbiz.qpic.cn/mmbiz/" + DigestUtils.sha1Hex(imageUrl.trim()) + "/0";
    }
}
