/*
 * Produces a WeChat mini-program code image that opens the home page for a merchant. It looks up
 * the merchant's applet authorization by merchant and product, then reuses the access token cached
 * in Redis under "accesstoken" plus the app id. If `WxAccessToken` reports that token as
 * unavailable, it fetches a new one through `TokenAPI` and caches it with its expiry. The token
 * and a request carrying the page path are then passed to `WxaAPI.getwxacode`. A missing
 * authorization or a failed token fetch throws `WxTokenNotFindException`, and a null image throws
 * `GetWxAppletQRCodeImageException`.
 */
package com.brivitra.member.business.basic.ddd.application;

import com.brivitra.member.business.basic.ddd.application.command.CreateMemberAppletQRCodeCommand;
import com.brivitra.member.business.basic.ddd.application.exception.GetWxAppletQRCodeImageException;
import com.brivitra.member.business.basic.ddd.application.exception.WxTokenNotFindException;
import com.brivitra.member.business.basic.ddd.application.result.MemberAppletQRCodeResult;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.WxAccessToken;
import com.brivitra.member.business.basic.ddd.domain.model.WxAppletToken;
import com.brivitra.member.business.basic.ddd.domain.model.WxAppletTokenRepository;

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

	private final static Logger logger = LoggerFactory.getLogger(MemberAppletApplication.class);

	/**
	 * The merchant id is appended to this path, so a scanned code opens the home page with that
	 * merchant's id as a query parameter.
	 */
	private final String WX_APPLET_PATH = "pages/home/index?merchantId=";

	@Autowired
	private StringRedisTemplate redisTemplate;

	@Autowired
	private WxAppletTokenRepository wxAppletTokenRepository;

	public MemberAppletQRCodeResult createQRCode(CreateMemberAppletQRCodeCommand command) throws
			WxTokenNotFindException, GetWxAppletQRCodeImageException {
		WxAppletToken wxAppletToken = wxAppletTokenRepository
				.fromMerchantIdAndProductId(new MerchantId(command.getMerchantId()), command.getProductId());
		//商戶未授權
		if (wxAppletToken == null) {
			throw new WxTokenNotFindException();
		}
		//组装accesstoken
		String redisKey = "accesstoken" + wxAppletToken.getAuthorizerAppid();
		String cachedAccessToken = redisTemplate.opsForValue().get(redisKey);
		// The cached value and its remaining lifetime in seconds both go into `WxAccessToken`,
		// whose `available()` decides whether a fresh fetch is needed.
		Long cachedAccessTokenExpireIn = redisTemplate.getExpire(redisKey, TimeUnit.SECONDS);
		WxAccessToken accessToken = new WxAccessToken(wxAppletToken.getAuthorizerAppid(),
				wxAppletToken.getAuthorizerSecret(),
				cachedAccessToken, cachedAccessTokenExpireIn);
		//accesstoken失效重新获取accesstoken
		if (!accessToken.available()) {
			//调用接口获取accesstoken
			Token responseToken = TokenAPI.token(accessToken.getAppId(), accessToken.getAppSecret());
			// A null response or a response without a token ends the request with
			// `WxTokenNotFindException`, and nothing is written to Redis.
			if (responseToken != null && responseToken.getAccess_token() != null) {
				// The freshly fetched token is written back to Redis with its expiry, under the
				// app's key, so the next call reuses it until it expires.
				redisTemplate.opsForValue().set(redisKey, responseToken.getAccess_token(), responseToken.getExpires_in(), TimeUnit.SECONDS);
				// The token object is rebuilt from the fresh response so that `value()` below uses
				// the new token rather than the stale cached one.
				accessToken = new WxAccessToken(wxAppletToken.getAuthorizerAppid(),
						wxAppletToken.getAuthorizerSecret(), responseToken.getAccess_token(),
						(long)responseToken.getExpires_in());
			} else {
				throw new WxTokenNotFindException();
			}
		}

		// The request asks for width 420 with automatic line colour off and an explicit black line
		// colour (0, 0, 0).
		Getwxacode condition = new Getwxacode(WX_APPLET_PATH + command.getMerchantId(), 420, false, new LineColor("0", "0", "0"));

		BufferedImage image = WxaAPI.getwxacode(accessToken.value(), condition);

		if (image == null) {
			throw new GetWxAppletQRCodeImageException();
		}

		//返回封装好的数据
		MemberAppletQRCodeResult result = new MemberAppletQRCodeResult(image);

		return result;
	}

}
