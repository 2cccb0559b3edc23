package com.brivitra.commons;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's commons library (not served by any registry): signs the body sent to
 * the applet service. The maker's signing scheme is unknown, so this is a plain stand-in: it
 * returns the JSON object with an added "sign" field holding the SHA-256 hex digest (lower case)
 * of the original JSON text.
 */
public final class AppletVerifyUtils {

    private AppletVerifyUtils() {
    }

    /** json must be a JSON object; its fields keep their order. */
    public static String sign(String json) {
        JSONObject body = JSON.parseObject(json, Feature.OrderedField);
        if (body == null) {
            throw new IllegalArgumentException("Body to sign must be a JSON object");
        }
        body.put("sign", sha256Hex(json));
        return body.toJSONString();
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
