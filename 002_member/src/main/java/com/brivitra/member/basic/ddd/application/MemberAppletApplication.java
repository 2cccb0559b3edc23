/*
 * Produces a mini-program code image for a merchant's member applet. createQRCode looks up the
 * merchant's applet credentials by merchant and product id. It reuses a Redis-cached access token
 * when WxAccessToken reports it available, and otherwise requests a fresh one and caches it. It
 * then asks WxaAPI for an image that points at the home page with the merchant id. Missing
 * credentials or a failed token request raise WxTokenNotFindException, and a missing image raises
 * GetWxAppletQRCodeImageException.
 */
package com.brivitra.member.basic.ddd.application;

import com.brivitra.member.basic.ddd.application.command.CreateMemberAppletQRCodeCommand;
import com.brivitra.member.basic.ddd.application.exception.GetWxAppletQRCodeImageException;
import com.brivitra.member.basic.ddd.application.exception.WxTokenNotFindException;
import com.brivitra.member.basic.ddd.application.result.MemberAppletQRCodeResult;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.model.WxAccessToken;
import com.brivitra.member.basic.ddd.domain.model.WxAppletToken;
import com.brivitra.member.basic.ddd.domain.model.WxAppletTokenRepository;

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

/**
 * 会员小程序应用
 */
@Service
public class MemberAppletApplication {

    private static final Logger logger = LoggerFactory.getLogger(MemberAppletApplication.class);

    /**
     * The merchant id is appended directly after the equals sign, so for merchant 42 the page path
     * becomes pages/home/index?merchantId=42.
     */
    private final String WX_APPLET_PATH = "pages/home/index?merchantId=";

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private WxAppletTokenRepository wxAppletTokenRepository;

    /**
     * 获取会员小程序二维码
     */
    public MemberAppletQRCodeResult createQRCode(CreateMemberAppletQRCodeCommand command) throws WxTokenNotFindException,
            GetWxAppletQRCodeImageException {
        //===============获取第三方accessToken===============
        WxAppletToken
                wxAppletToken =
                this.wxAppletTokenRepository.fromMerchantIdAndProductId(new MerchantId(command.getMerchantId()),
                        command.getProductId());
        // With no stored credentials for this merchant and product pair, no token can be obtained,
        // so the call stops before touching Redis.
        if (wxAppletToken == null) {
            throw new WxTokenNotFindException();
        }
        // The cache key is built from the app id, so stores that share the merchant's app share
        // one token and a new one does not invalidate another store's.
        String key = "accesstoken" + wxAppletToken.getAuthorizerAppid();
        String redisAccessToken = this.redisTemplate.opsForValue().get(key);
        // Redis reports -2 for a missing key and -1 for a key with no expiry. These values, and a
        // null token, go to WxAccessToken, whose available() alone decides whether the cached
        // value is reused.
        Long redisAccessTokenExpire = this.redisTemplate.getExpire(key, TimeUnit.SECONDS);
        WxAccessToken
                serviceToken =
                new WxAccessToken(wxAppletToken.getAuthorizerAppid(), wxAppletToken.getAuthorizerSecret(), redisAccessToken,
                        redisAccessTokenExpire);
        if (!serviceToken.available()) {//缓存令牌无效，重新获取
            Token token = TokenAPI.token(serviceToken.getAppId(), serviceToken.getAppSecret());
            // A null result, or one without an access_token, is treated the same as missing
            // credentials.
            if (token == null || token.getAccess_token() == null) {
                throw new WxTokenNotFindException();
            }
            // The new token is written back to Redis with its expiry, so the next call can reuse
            // it until it expires.
            this.redisTemplate.opsForValue().set(key, token.getAccess_token(), token.getExpires_in(), TimeUnit.SECONDS);
            // Rebuilt from the fresh token so that value() below returns it rather than the stale
            // cached one.
            serviceToken =
                    new WxAccessToken(wxAppletToken.getAuthorizerAppid(), wxAppletToken.getAuthorizerSecret(),
                            token.getAccess_token(), (long) token.getExpires_in());
        }
        //==========二维码构建============
        Getwxacode
                condition =
                new Getwxacode(WX_APPLET_PATH + command.getMerchantId(), 420, false, new LineColor("0", "0", "0"));
        BufferedImage image = WxaAPI.getwxacode(serviceToken.value(), condition);
        // A null image from WxaAPI becomes a checked exception, so callers never get a result
        // without an image.
        if (image == null) {
            throw new GetWxAppletQRCodeImageException();
        }
        MemberAppletQRCodeResult result = new MemberAppletQRCodeResult(image);
        return result;
    }
}
