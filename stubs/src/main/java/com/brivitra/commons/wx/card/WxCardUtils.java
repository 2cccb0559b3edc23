package com.brivitra.commons.wx.card;

import com.brivitra.commons.wx.card.model.DecryptCodeResp;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): card code
 * decryption. WeChat's card service cannot be reached and nothing here encrypts codes, so the
 * stand-in treats the encrypt code as the plain code; a blank token or encrypt code fails.
 */
public final class WxCardUtils {

    private WxCardUtils() {
    }

    public static DecryptCodeResp decryptCode(String token, String encryptCode) {
        if (token == null || token.trim().isEmpty() || encryptCode == null || encryptCode.trim().isEmpty()) {
            return new DecryptCodeResp(null);
        }
        return new DecryptCodeResp(encryptCode.trim());
    }
}
