package com.brivitra.commons.wx;

import com.brivitra.commons.wx.jssdk.WXJssdkCardSign;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.codec.digest.DigestUtils;
import weixin.popular.api.CardAPI;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): the card-ext
 * signature for wx.addCard, computed locally as WeChat documents it (SHA-1 over the sorted
 * non-empty values of api_ticket, timestamp, card_id, code, openid and nonce_str).
 * <p>
 * As no WeChat client exists here, signing is taken as the moment the code reaches the user's
 * card bag: the code is recorded in the in-memory card service of the CardAPI stand-in.
 */
public final class WXCardSignUtils {

    private WXCardSignUtils() {
    }

    public static WXJssdkCardSign jssdkCardSign(String apiTicket, String cardId, String code, String openid) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonceStr = DigestUtils.sha1Hex(apiTicket + "|" + cardId + "|" + code + "|" + timestamp).substring(0, 16);
        List<String> values = new ArrayList<>();
        for (String value : new String[] {apiTicket, timestamp, cardId, code, openid, nonceStr}) {
            if (value != null && !value.isEmpty()) {
                values.add(value);
            }
        }
        Collections.sort(values);
        String signature = DigestUtils.sha1Hex(String.join("", values));
        CardAPI.userGetCard(cardId, code, openid);
        return new WXJssdkCardSign(cardId, code, openid, timestamp, nonceStr, signature);
    }
}
