/*
 * Builds the links that lead members into the H5 pages and into WeChat web authorization, and
 * picks a merchant's payment channel. The H5 and merchant domains come from configuration, while
 * the pay-gateway domain is fixed in the constructor from the JVM's "spring.profiles.active"
 * system property. Most builders return null when a needed domain or WeChat record is missing, and
 * return "" when URL encoding fails. isvWxWebAuthUrl resolves the WXPAY channel from the
 * merchant's micro-pay config, defaulting to WX, and then builds either a WeChat ISV link or a
 * gateway link. MemberMsgDomainService uses the H5 links as the targets of its template messages.
 */
package com.brivitra.member.basic.ddd.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.basic.ddd.dal.dto.AgentWXPublicUserInfo;
import com.brivitra.member.basic.ddd.dal.dto.MerchantPayConfig;
import com.brivitra.member.basic.ddd.dal.dto.WXisv;
import com.brivitra.member.basic.ddd.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.basic.ddd.dal.mapper.WXisvDalMapper;
import com.brivitra.member.basic.ddd.domain.model.MbrScoreStreamId;
import com.brivitra.member.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.common.utils.PayChannel;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.util.DefaultUriTemplateHandler;
import org.springframework.web.util.UriTemplateHandler;

@Service
public class MemberEntryService {

    private static final Logger log = LoggerFactory.getLogger(MemberEntryService.class);
    @Autowired
    private WXisvDalMapper wXisvDalMapper;
    @Autowired
    private WXPublicUserInfoDalMapper wxPublicUserInfoDalMapper;
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MerchantInfoDalMapper merchantInfoDalMapper;
    /**
     * Fills template variables by position, in the order they appear in the template.
     */
    private UriTemplateHandler uriTemplate = new DefaultUriTemplateHandler();
    /**
     * The three variables are filled in order with polyPayDomain, the merchant id as state, and
     * memberH5Domain.
     */
    private String polyMybankAuthUrlTemplate = "{polyPayDomain}/auth/wx?state={state}&redirectUrl={memberH5Domain}/h5/auth/my-bank-isv-callback";

    @Value("${merchant.web.domain:''}")
    private String merchantDomain;
    @Value("${member.h5.domain:''}")
    private String memberH5Domain;
    private String polyPayDomain;

    public MemberEntryService() {
        // Only a JVM system property is read here, not the Spring environment. Any value other
        // than "prod", including none, selects the test gateway.
        String active = System.getProperty("spring.profiles.active");
        if ("prod".equals(active)) {
            polyPayDomain = "http://api.pay-gateway.example";
        } else {
            polyPayDomain = "http://test.pay-gateway.example";
        }
    }

    /**
     * 获取会员H5入口链接
     *
     * @param merchantId
     *         商户id
     * @return 会员H5入口链接
     */
    public String h5EntryUrl(Long merchantId) {
        // A blank H5 domain yields null, so callers get no link instead of a broken one.
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置H5域名,某些功能无法使用!");
            return null;
        }
        // For merchant 42 this gives "{memberH5Domain}/app/index.html#/login/42".
        return memberH5Domain + "/app/index.html#/login/" + merchantId;
    }

    /**
     * 获取商户公众号网页授权链接
     *
     * @param merchantId
     *         商户id
     * @return 微信公众号网页授权链接
     */
    public String merchantWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        if (StringUtils.isBlank(merchantDomain)) {
            log.warn("客户未配置商户域名,某些功能无法使用!");
            return null;
        }

        // The callback carries the merchant id and is URL-encoded below, because it travels inside
        // the redirect_uri parameter.
        String memberCallbackUrl = merchantDomain + "/api/mbr/auth/wx-merchant-redirect?merchantId=" + merchantId;
        // The merchant's authorized public account supplies the appid; with no such record there
        // is no link.
        AgentWXPublicUserInfo agentWXPublicUserInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId);
        if (agentWXPublicUserInfo == null) {
            return null;
        }

        // Any type other than USERINFO, null included, asks only for the silent snsapi_base scope.
        String scope = "snsapi_base";
        if (Objects.equals(WXWebAuthType.USERINFO, wxWebAuthType)) {
            scope = "snsapi_userinfo";
        }
        // The placeholders are, in order, the authorizer appid, the encoded callback, the scope
        // and the component_appid from MemberRedisDomainService; state is the fixed word "state".
        String pattern = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%1$s&redirect_uri=%2$s&response_type=code&scope=%3$s&state=state&component_appid=%4$s#wechat_redirect";
        try {
            return String.format(pattern, agentWXPublicUserInfo.getAuthorizerAppid(), URLEncoder.encode(memberCallbackUrl, "utf-8"), scope, memberRedisDomainService.getComponent_appid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public PayChannel fetchPayChannel(PayEntry payEntry, Long merchantId) {
        // Reads the merchant's micro-pay config for the given entry; its channel id wins over the
        // defaults below.
        MerchantPayConfig merchantPayConfig = merchantInfoDalMapper.selectPaymentConfig(payEntry.value, PayType.MICRO_PAY.value, merchantId);
        // With no config, WXPAY, ALIPAY and BESTPAY fall back to their own direct channel; any
        // other entry throws BaseException.
        if (null == merchantPayConfig) {
            switch (payEntry) {
                case WXPAY: {
                    return PayChannel.WX;
                }
                case ALIPAY: {
                    return PayChannel.ALIPAY;
                }
                case BESTPAY: {
                    return PayChannel.BESTPAY;
                }
                default: {
                    throw new BaseException("", "the merchant not config payChannelId / not support");
                }
            }
        } else {
            PayChannel channel = PayChannel.of(merchantPayConfig.getPayChannelId());
            return channel;
        }
    }

    /**
     * 获取商户isv授权链接
     *
     * @param merchantId
     *         商户id
     * @return isv网页授权
     */
    public String isvWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        // Only the WXPAY entry is consulted, so a merchant without WeChat config is treated as
        // plain WX.
        MerchantPayConfig merchantPayConfig = merchantInfoDalMapper.selectPaymentConfig(PayEntry.WXPAY.value, PayType.MICRO_PAY.value, merchantId);
        PayChannel payChannel = PayChannel.WX;
        if (merchantPayConfig != null) {
            payChannel = PayChannel.of(merchantPayConfig.getPayChannelId());
        }

        // Channels rejected by mbrEntrySupport throw; a supported channel that is neither WX nor
        // MY_BANK gets "".
        if (!PayChannel.mbrEntrySupport(payChannel)) {
            throw new BaseException("", "不支持通道");
        }
        if (payChannel == PayChannel.WX) {
            return wxEntryAuthUrl(merchantId, wxWebAuthType);
        } else if (payChannel == PayChannel.MY_BANK) {
            // For merchant 42 this expands to
            // "{polyPayDomain}/auth/wx?state=42&redirectUrl={memberH5Domain}/h5/auth/my-bank-isv-callback".
            return uriTemplate.expand(polyMybankAuthUrlTemplate, polyPayDomain, merchantId, memberH5Domain).toString();
        }
        return "";
    }

    /**
     * 获取商户微信isv授权链接
     *
     * @param merchantId
     *         商户id
     * @return 微信isv网页授权链接
     */
    private String wxEntryAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType) {
        // Follows the same null rules as merchantWxWebAuthUrl, but uses the merchant's ISV appid,
        // its own callback path, no component_appid, and an empty state.
        if (StringUtils.isBlank(merchantDomain)) {
            log.warn("客户未配置商户域名,某些功能无法使用!");
            return null;
        }
        WXisv wXisv = wXisvDalMapper.selectByMerchantId(merchantId);
        if (wXisv == null) {
            return null;
        }
        String scope = "snsapi_base";
        if (Objects.equals(WXWebAuthType.USERINFO, wxWebAuthType)) {
            scope = "snsapi_userinfo";
        }

        String memberCallbackUrl = merchantDomain + "/api/mbr/auth/wx-isv-redirect?merchantId=" + merchantId;
        String pattern = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%1$s&redirect_uri=%2$s&response_type=code&scope=%3$s&state=%4$s#wechat_redirect";
        try {
            return String.format(pattern, wXisv.getAppId(), URLEncoder.encode(memberCallbackUrl, "utf-8"), scope, "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getH5StoredDetailUrl(Long merchantId, MbrStoredStream mbrStoredStream) {
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置会员域名,某些功能无法使用!");
            return null;
        }

        String pattern = "%1$s/app/index.html#/storeListDetail?storeId=%2$s";
        // The stored stream's id becomes storeId, e.g. stream 7 gives
        // "{memberH5Domain}/app/index.html#/storeListDetail?storeId=7".
        return String.format(pattern, memberH5Domain, mbrStoredStream.getId().getId());
    }

    public String getH5ScoreDetailUrl(Long merchantId, MbrScoreStream mbrScoreStream) {
        if (StringUtils.isBlank(memberH5Domain)) {
            log.warn("客户未配置会员域名,某些功能无法使用!");
            return null;
        }

        String pattern = "%1$s/h5/entry/wxmsg-score-detail?pointId=%2$s&merchantId=%3$s";
        // The score stream's id becomes pointId and the merchant id is added, e.g. stream 9 and
        // merchant 42 give "...wxmsg-score-detail?pointId=9&merchantId=42".
        return String.format(pattern, memberH5Domain, mbrScoreStream.getId().getId(), merchantId);
    }

}
