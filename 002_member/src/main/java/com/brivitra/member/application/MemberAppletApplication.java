/*
 * Creates a WeChat mini-program code image for a merchant. It looks up the merchant's app
 * credentials by merchant and product. It then builds an access token from the value and remaining
 * lifetime cached in Redis, and fetches a fresh token from WeChat's token API when the cached one
 * is not available. With that token it requests a code of width 420 for the path pages/home/index,
 * with the merchant id as query parameter. The image is wrapped in the result.
 */
package com.brivitra.member.application;

import com.brivitra.member.application.command.CreateMemberAppletQRCodeCommand;
import com.brivitra.member.application.exception.GetWxAppletQRCodeImageException;
import com.brivitra.member.application.exception.WxTokenNotFindException;
import com.brivitra.member.application.result.MemberAppletQRCodeResult;
import com.brivitra.member.domain.applet.model.WxAccessToken;
import com.brivitra.member.domain.applet.model.WxAppletToken;
import com.brivitra.member.domain.applet.model.WxAppletTokenRepository;
import com.brivitra.member.share.merchant.MerchantId;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

import weixin.popular.api.TokenAPI;
import weixin.popular.api.WxaAPI;
import weixin.popular.bean.token.Token;
import weixin.popular.bean.wxa.Getwxacode;
import weixin.popular.bean.wxa.LineColor;

@Service
public class MemberAppletApplication {

    private static final Logger logger = LoggerFactory.getLogger(MemberAppletApplication.class);

    /**
     * The merchant id is appended directly to this path, so the code opens the page with
     * merchantId set to the caller's merchant.
     */
    private final String WX_APPLET_PATH = "pages/home/index?merchantId=";

    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private WxAppletTokenRepository wxAppletTokenRepository;

    public MemberAppletQRCodeResult createQRCode(CreateMemberAppletQRCodeCommand command)
            throws WxTokenNotFindException, GetWxAppletQRCodeImageException {
        //获取商户的小程序token
        WxAppletToken wxAppletToken = wxAppletTokenRepository.
                fromMerchantIdAndProductId(new MerchantId(command.getMerchantId()), command.getProductId());
        // A missing credential record stops the call before any Redis or WeChat request is made.
        if (wxAppletToken == null) {
            throw new WxTokenNotFindException();
        }
        //获取accesstoken
        String redisKey = "accesstoken" + command.getStoreId();
        String cachedAccessToken = redisTemplate.opsForValue().get(redisKey);
        // getExpire reports the key's remaining lifetime in seconds, and WxAccessToken.available()
        // decides from the value and this figure whether the cached token can be used.
        Long cachedAccessTokenExpireIn = redisTemplate.getExpire(redisKey, TimeUnit.SECONDS);
        WxAccessToken accessToken = new WxAccessToken(wxAppletToken.getAuthorizerAppid(),
                wxAppletToken.getAuthorizerSecret(), cachedAccessToken, cachedAccessTokenExpireIn);
        if (!accessToken.available()) {
            Token responseToken = TokenAPI.token(accessToken.getAppId(), accessToken.getAppSecret());
            // A null response or a missing access_token is reported as WxTokenNotFindException,
            // the same error as missing credentials.
            if (responseToken == null || responseToken.getAccess_token() == null) {
                throw new WxTokenNotFindException();
            }
            // The fresh token and its expires_in lifetime replace the cached pair only for this
            // call; nothing in this method writes them to Redis.
            accessToken = new WxAccessToken(wxAppletToken.getAuthorizerAppid(),
                    wxAppletToken.getAuthorizerSecret(), responseToken.getAccess_token(), (long) responseToken.getExpires_in());
        }
        //获取二维码
        Getwxacode condition = new Getwxacode(WX_APPLET_PATH + command.getMerchantId(), 420,
                false, new LineColor("0", "0", "0"));
        BufferedImage image = WxaAPI.getwxacode(accessToken.value(), condition);
        // A null image from getwxacode means WeChat returned no picture, and it is turned into
        // GetWxAppletQRCodeImageException.
        if (image == null) {
            throw new GetWxAppletQRCodeImageException();
        }
        MemberAppletQRCodeResult result = new MemberAppletQRCodeResult(image);
        return result;
    }
}
