package com.brivitra.member.business.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decrypts the data a WeChat mini program hands over (user info, phone number).
 */
public class WxEncodeUtil {

    private static final Logger log = LoggerFactory.getLogger(WxEncodeUtil.class);

    /**
     * AES-128-CBC/PKCS#7 with the Base64 session key and iv, as WeChat specifies; the plain text
     * is JSON whose watermark.appid must be appId when appId is given. Returns null when the data
     * cannot be decrypted or belongs to another app.
     */
    public static String decrypt(String appId, String encryptedData, String sessionKey, String iv) {
        // Blank input returns null without logging anything.
        if (StringUtils.isAnyBlank(encryptedData, sessionKey, iv)) {
            return null;
        }
        try {
            Base64.Decoder decoder = Base64.getDecoder();
            // Java's PKCS5Padding name covers the PKCS#7 padding of 16-byte AES blocks.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decoder.decode(sessionKey), "AES"),
                    new IvParameterSpec(decoder.decode(iv)));
            String text = new String(cipher.doFinal(decoder.decode(encryptedData)), StandardCharsets.UTF_8);
            if (StringUtils.isNotBlank(appId)) {
                // Non-JSON text throws here and is caught as a failure; text with no watermark is
                // accepted.
                JSONObject watermark = JSONObject.parseObject(text).getJSONObject("watermark");
                if (watermark != null && !appId.equals(watermark.getString("appid"))) {
                    log.warn("微信数据水印appid不符:{}", watermark.getString("appid"));
                    return null;
                }
            }
            return text;
        } catch (Exception e) {
            log.error("微信数据解密失败", e);
            return null;
        }
    }
}
