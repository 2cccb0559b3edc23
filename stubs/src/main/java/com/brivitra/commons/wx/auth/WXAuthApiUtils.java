package com.brivitra.commons.wx.auth;

import com.brivitra.commons.wx.auth.model.ApiAuthorizerTokenResp;
import com.brivitra.commons.wx.auth.model.ComponentAccessTokenReq;
import com.brivitra.commons.wx.auth.model.ComponentAccessTokenResp;
import com.brivitra.commons.wx.auth.model.WXUserinfoResp;
import com.brivitra.commons.wx.auth.model.WebpageAccessTokenResp;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): WeChat OAuth and
 * open-platform tokens. WeChat's sign-in service cannot be reached, so everything is worked out
 * locally from the inputs: an OAuth code becomes the openid "o" + code and a user access token
 * bound to that openid; the profile of an openid is derived from it. Blank inputs are refused
 * (null token / null openid), as WeChat refuses them.
 */
public final class WXAuthApiUtils {

    private WXAuthApiUtils() {
    }

    /** Refreshes the access token of a public account that authorized the component. */
    public static ApiAuthorizerTokenResp refreshAuthorizerTokenForComponent(String componentAppid, String componentAccessToken,
                                                                            String authorizerAppid, String authorizerRefreshToken) {
        if (isBlank(componentAppid) || isBlank(componentAccessToken) || isBlank(authorizerAppid) || isBlank(authorizerRefreshToken)) {
            return new ApiAuthorizerTokenResp(null);
        }
        // One token per account and refresh token for each two-hour window.
        long window = System.currentTimeMillis() / 7_200_000L;
        return new ApiAuthorizerTokenResp(DigestUtils.sha1Hex(
                "authorizer:" + componentAppid + ":" + authorizerAppid + ":" + authorizerRefreshToken + ":" + window));
    }

    /** Code to user access token with the public account's own appid and secret. */
    public static WebpageAccessTokenResp userAccesstokenForPublicNumber(String appId, String secret, String code) {
        if (isBlank(appId) || isBlank(secret) || isBlank(code)) {
            return new WebpageAccessTokenResp(null, null);
        }
        // Each code gives its own openid here; WeChat gives a user one fixed openid per account.
        String openid = "o" + code;
        return new WebpageAccessTokenResp(userToken(openid), openid);
    }

    /** Code to user access token on behalf of an authorized public account. */
    public static ComponentAccessTokenResp userAccesstokenForComponentByCode(ComponentAccessTokenReq req) {
        if (req == null || isBlank(req.getAppid()) || isBlank(req.getCode())
                || isBlank(req.getComponentAppid()) || isBlank(req.getComponentAccessToken())) {
            return new ComponentAccessTokenResp(null, null);
        }
        String openid = "o" + req.getCode();
        return new ComponentAccessTokenResp(userToken(openid), openid);
    }

    /** The profile of the user the token was issued for. */
    public static WXUserinfoResp userinfoForWebpageAccessToken(String accessToken, String openid) {
        if (isBlank(accessToken) || isBlank(openid) || !accessToken.equals(userToken(openid))) {
            return new WXUserinfoResp(null, null, null, null);
        }
        String digest = DigestUtils.sha1Hex("userinfo:" + openid);
        String tail = openid.length() > 6 ? openid.substring(openid.length() - 6) : openid;
        String sex = String.valueOf(Integer.parseInt(digest.substring(0, 2), 16) % 3);
        return new WXUserinfoResp(openid, "wx_" + tail, "https://thirdwx.qlogo.cn/mmopen/" + digest + "/132", sex);
    }

    /**
     * Tied to the openid alone, so it never expires; WeChat's web tokens last two hours.
     */
    private static String userToken(String openid) {
        return DigestUtils.sha1Hex("web_access_token:" + openid);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
