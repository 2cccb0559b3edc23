/*
 * Builds the entry links a member follows into the H5 app and into WeChat's OAuth page, and
 * chooses a merchant's pay channel. merchantWxWebAuthUrl authorises through the merchant's public
 * account under the component app id from the Redis service. isvWxWebAuthUrl reads the merchant's
 * WeChat micro-pay config to choose a channel: WX and POLY_2 go to wxEntryAuthUrl, MY_BANK to the
 * pay-gateway template. fetchPayChannel returns a configured channel or a default per pay entry.
 * Blank domain settings give null from the first two public link methods and an error-page path
 * from wxEntryAuthUrl.
 */
package com.brivitra.member.business.basic.ddd.domain.service;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.wx.auth.WXWebAuthType;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.basic.ddd.dal.dto.AgentWXPublicUserInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantPayConfig;
import com.brivitra.member.business.basic.ddd.dal.dto.WXisv;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantInfoDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXPublicUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.WXisvDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.ExtendInfo;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.utils.PayChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.util.DefaultUriTemplateHandler;
import org.springframework.web.util.UriTemplateHandler;

/**
 * 多客户入口
 */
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
     * Expands {name} variables in the order the arguments are passed, not by name.
     */
    private UriTemplateHandler uriTemplate =  new DefaultUriTemplateHandler();

    /**
     * Filled in order as polyPayDomain, merchantId as state and memberH5Domain; domain D, merchant
     * 5 and H5 domain H give "D/auth/wx?state=5&redirectUrl=H/h5/auth/my-bank-isv-callback".
     */
    private String polyMybankAuthUrlTemplate = "{polyPayDomain}/auth/wx?state={state}&redirectUrl={memberH5Domain}/h5/auth/my-bank-isv-callback";

    @Value("${merchant.web.domain:''}")
    private String merchantDomain;
    @Value("${member.h5.domain:''}")
    private String memberH5Domain;

    private String polyPayDomain;
    /**
     * The pay-gateway domain is the setting poly.pay.domain; without it, it is fixed at
     * construction from the JVM system property only, so a profile set any other way, or "prod"
     * missing, falls back to the test domain.
     */
    public MemberEntryService(@Value("${poly.pay.domain:}") String domain) {
        String active = System.getProperty("spring.profiles.active");
        if (StringUtils.isNotBlank(domain)) {
            polyPayDomain = domain;
        } else if ("prod".equals(active)) {
            polyPayDomain = "http://api.poly.paygate.example";
        } else {
            polyPayDomain = "http://testpoly.paygate.example";
        }
    }

    /**
     * 获取h5地址
     * @return http://${member.h5.domain}/app/index.html#/login/merchantId
     */
    public String h5EntryUrl(Long merchantId) {
        if(StringUtils.isBlank(memberH5Domain)){
            log.warn("客户未配置H5域名,某些功能无法使用!");
            return null;
        }
        return memberH5Domain + "/app/index.html#/login/" + merchantId;
    }

    /**
     * 第三方平台授权商家链接地址
     * @see WXWebAuthType
     * 回调地址http://${merchant.web.domain}/api/mbr/auth/wx-merchant-redirect?
     * @return
     */
    public String merchantWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType, ExtendInfo extendInfo) {
        if(StringUtils.isBlank(merchantDomain)){
            log.warn("客户未配置商户域名,某些功能无法使用!");
            return null;
        }
        // Optional parameters are appended in a fixed order, recommendMbrId, activityId,
        // newMemberLogin, each only when non-null.
        String memberCallbackUrl = merchantDomain + "/api/mbr/auth/wx-merchant-redirect?merchantId=" + merchantId;
        if(null != extendInfo){
            if(null != extendInfo.getRecommendMbrId()){
                memberCallbackUrl = memberCallbackUrl + "&recommendMbrId=" + extendInfo.getRecommendMbrId();
            }

            if(null != extendInfo.getActivityId()){
                memberCallbackUrl = memberCallbackUrl + "&activityId=" + extendInfo.getActivityId();
            }

            if(null != extendInfo.getNewMemberLogin()){
                memberCallbackUrl = memberCallbackUrl + "&newMemberLogin=" + extendInfo.getNewMemberLogin();
            }
        }

        // Without an authorised public account for the merchant there is no app id for the link,
        // so null is returned.
        AgentWXPublicUserInfo userInfo = wxPublicUserInfoDalMapper.selectByMerchantId(merchantId);
        if (userInfo == null) {
            return null;
        }

        //需要获取用户信息时使用WXWebAuthType.USERINFO，只需要获取openid使用WXWebAuthType.BASE
        String scope = "snsapi_base";
        // Only USERINFO requests snsapi_userinfo; any other value, null included, stays with
        // snsapi_base.
        if (Objects.equals(WXWebAuthType.USERINFO,wxWebAuthType)) {
            scope = "snsapi_userinfo";
        }

        String pattern = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%1$s&redirect_uri=%2$s&response_type=code&scope=%3$s&state=state&component_appid=%4$s#wechat_redirect";
        try {
            // The callback is URL-encoded so its own query parameters stay inside the single
            // redirect_uri value; state is the fixed word "state" and component_appid comes from
            // the Redis service.
            return String.format(pattern, userInfo.getAuthorizerAppid(), URLEncoder.encode(memberCallbackUrl,"utf-8"),scope,memberRedisDomainService.getComponent_appid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding fails, and yields an empty string rather than null.
        return "";
    }

    /**
     * 获取商户支付通道
     * @param payEntry
     * @return com.brivitra.member.business.common.utils.PayChannel
     * 按照商家的自定义支付配置为准
     */
    public PayChannel fetchPayChannel(PayEntryEnum payEntry, Long merchantId) {
        // The lookup uses the micro-pay type together with the given entry and merchant.
        MerchantPayConfig merchantPayConfig = merchantInfoDalMapper.selectPaymentConfig(payEntry.value, PayType.MICRO_PAY.value, merchantId);
        if (null == merchantPayConfig) {
            //返回默认配置
            switch (payEntry) {
                case WXPAY:
                    return PayChannel.WX;
                case ALIPAY:
                    return PayChannel.ALIPAY;
                case BESTPAY:
                    return PayChannel.BESTPAY;
                // Entries other than these three throw when the merchant has no config.
                default:throw new BaseException("","the merchant not config payChannelId / not support");
            }
        }else {
            //返回具体配置
            return PayChannel.of(merchantPayConfig.getPayChannelId());
        }
    }

    /**
     * 第三方平台授权渠道获取链接
     * @see WXWebAuthType
     * @return
     */
    public String isvWxWebAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType, ExtendInfo extendInfo) {
        // Only the merchant's WeChat micro-pay config is consulted; with no config the channel
        // stays WX.
        MerchantPayConfig merchantPayConfig = merchantInfoDalMapper.selectPaymentConfig(PayEntry.WXPAY.value, PayType.MICRO_PAY.value, merchantId);
        PayChannel payChannel = PayChannel.WX;
        if (merchantPayConfig != null) {
            payChannel = PayChannel.of(merchantPayConfig.getPayChannelId());
        }

        // Channels not allowed for member entry throw before any link is built.
        if (!PayChannel.mbrEntrySupport(payChannel)) {
            throw new BaseException("","不支持通道");
        }

        if (payChannel == PayChannel.WX || payChannel == PayChannel.POLY_2) {
            return wxEntryAuthUrl(merchantId,wxWebAuthType,extendInfo);
        }else if(payChannel == PayChannel.MY_BANK) {
            // MyBank links go through the pay gateway with the merchant id as state and return to
            // the H5 callback; supported channels other than WX, POLY_2 and MY_BANK get an empty
            // string.
            return uriTemplate.expand(polyMybankAuthUrlTemplate,polyPayDomain,merchantId,memberH5Domain).toString();
        }else {
            return "";
        }
    }

    /**
     * 获取默认微信授权地址
     * @param merchantId
     * @param wxWebAuthType
     * @param extendInfo
     * @return
     */
    private String wxEntryAuthUrl(Long merchantId, WXWebAuthType wxWebAuthType, ExtendInfo extendInfo) {
        // The current time fills v, so each error link differs; the page path is relative, with no
        // domain.
        String errorPage = "/app/index.html?v={timestamp}#/not-supported?errMsg={errorMsg}";
        // Unlike merchantWxWebAuthUrl, failures here return the error-page path instead of null.
        if(StringUtils.isBlank(merchantDomain)){
            log.warn("客户未配置商户域名,某些功能无法使用!");
            return uriTemplate.expand(errorPage, System.currentTimeMillis(), "未配置商户域名").toString();
        }
        // The merchant's own ISV record is preferred, falling back to the first stored one.
        WXisv wXisv = getWxisv(merchantId);
        if (wXisv == null) {
            return uriTemplate.expand(errorPage, System.currentTimeMillis(), "未进行支付签约").toString();
        }
        String scope = "snsapi_base";
        if (Objects.equals(WXWebAuthType.USERINFO,wxWebAuthType)) {
            scope = "snsapi_userinfo";
        }
        // The callback goes to the ISV redirect path and, unlike the merchant link, carries no
        // newMemberLogin.
        String memberCallbackUrl = merchantDomain + "/api/mbr/auth/wx-isv-redirect?merchantId=" + merchantId;
        if(null != extendInfo){
            if(null != extendInfo.getRecommendMbrId()){
                memberCallbackUrl = memberCallbackUrl + "&recommendMbrId=" + extendInfo.getRecommendMbrId();
            }

            if(null != extendInfo.getActivityId()){
                memberCallbackUrl = memberCallbackUrl + "&activityId=" + extendInfo.getActivityId();
            }
        }
        String pattern = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=%1$s&redirect_uri=%2$s&response_type=code&scope=%3$s&state=%4$s#wechat_redirect";
        try {
            // The appid is the ISV's own, state is left empty and no component_appid is added.
            return String.format(pattern,wXisv.getAppId(),URLEncoder.encode(memberCallbackUrl,"utf-8"),scope,"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after an encoding failure.
        return uriTemplate.expand(errorPage, System.currentTimeMillis(), "系统错误").toString();
    }

    private WXisv getWxisv(Long merchantId) {
        WXisv wXisv = wXisvDalMapper.selectByMerchantId(merchantId);
        // Returns the merchant's record, else the first of all records, else null when none exist;
        // findAll is queried twice on the fallback path.
        return wXisv == null?(CollectionUtils.isNotEmpty(wXisvDalMapper.findAll())?(WXisv) wXisvDalMapper.findAll().get(0):null):wXisv;
    }
}
