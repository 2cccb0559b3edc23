package weixin.popular.api;

import org.apache.commons.codec.digest.DigestUtils;
import weixin.popular.bean.token.Token;

/**
 * Stand-in for WeChat's access-token API. It shadows weixin-popular 2.8.32's TokenAPI (the stubs
 * come first on the classpath) with the one method the code calls. WeChat cannot be reached, so
 * the token of an app is worked out locally from its appid and secret: one token per app and
 * secret for each two-hour window, expires_in being the seconds left of it. A blank appid or
 * secret is refused as WeChat refuses it (errcode 41002 / 41004).
 */
public class TokenAPI {

    private static final long WINDOW_MILLIS = 7_200_000L;

    public static Token token(String appid, String secret) {
        Token token = new Token();
        if (appid == null || appid.trim().isEmpty()) {
            token.setErrcode("41002");
            token.setErrmsg("appid missing");
            return token;
        }
        if (secret == null || secret.trim().isEmpty()) {
            token.setErrcode("41004");
            token.setErrmsg("appsecret missing");
            return token;
        }
        long now = System.currentTimeMillis();
        long window = now / WINDOW_MILLIS;
        token.setAccess_token(DigestUtils.sha1Hex("app_access_token:" + appid + ":" + secret + ":" + window));
        // Unlike WeChat's usual 7200, this gives the seconds left in the window, 0 to 7200.
        token.setExpires_in((int) (((window + 1) * WINDOW_MILLIS - now) / 1000));
        token.setErrcode("0");
        token.setErrmsg("ok");
        return token;
    }
}
