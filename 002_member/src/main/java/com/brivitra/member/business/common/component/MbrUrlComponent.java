/*
 * Builds member H5 page URLs and internal API URLs from two configured domains. URI templates are
 * filled by position from a MbrCTBAuthCallback or an order id. A default handler serves ordinary
 * links, and a strict-encoding handler is used when a whole URL must be nested as a query value.
 * The remaining links are plain string concatenations.
 */
package com.brivitra.member.business.common.component;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.util.DefaultUriTemplateHandler;
import org.springframework.web.util.UriTemplateHandler;

@Component
public class MbrUrlComponent {

    /**
     * Domains are joined directly to paths that start with a slash, so they should be configured
     * without a trailing slash.
     */
    @Value("${member.h5.domain}")
    private String h5Domian;

    @Value("${client.api.domain}")
    private String clientApiDomain;

    private UriTemplateHandler uriTemplateHandler = new DefaultUriTemplateHandler();

    private UriTemplateHandler strictUriTemplateHandler;

    {
        final DefaultUriTemplateHandler handler = new DefaultUriTemplateHandler();
        // Strict encoding percent-encodes every reserved character in each variable value, such as
        // & and =, not only characters that are illegal in that part of the URI.
        handler.setStrictEncoding(true);
        strictUriTemplateHandler = handler;
    }

    /**
     * 企业付款授权地址
     */
    public static final String CTB_AUTH_URL_TEMPLATE = "{h5Domain}/app/index.html#/payment/ctob?merchantId={merchantId}&openid={openid}&amount={amount}&websocketId={websocketId}&storeId={storeId}&storeName={storeName}&merchantUserId={merchantUserId}&qrcodeId={qrcodeId}&qrcodeName={qrcodeName}&verifyCode={verifyCode}";
    /**
     * 网商银行版企业付款调用授权的跳转URL
     */
    public static final String POLY_MYBANK_AUTH_URL_TEMPLATE = "{polyPayDomain}/auth/wx?state={state}&redirectUrl={redirectUrl}";

    /**
     * 网商企业付款到用户的微信的支付成功(前端反馈)跳转地址
     */
    public static final String POLY_MYBANK_PAYSUCCESS_CALLBACK_URL_TEMPLATE = "{h5Domain}/h5/pay-callback/my-bank-sync?orderId={orderId}";

    /**
     * 2.0 支付的
     * 支付成功(前端反馈)跳转地址
     */
    public static final String POLY_2_PAYSUCCESS_CALLBACK_URL_TEMPLATE = "{h5Domain}/h5/pay-callback/poly-sync?orderId={orderId}";


    public String cTBPayPageUrl(MbrCTBAuthCallback m) {
        // Arguments bind to template variables by position, not by name, so their order must
        // follow the template: domain, merchantId, openid, amount, websocketId, storeId,
        // storeName, merchantUserId, qrcodeId, qrcodeName, verifyCode.
        return uriTemplateHandler.expand(CTB_AUTH_URL_TEMPLATE, h5Domian, m.getMerchantId(), m.getOpenId(), m.getAmount(),
                m.getWebsocketId(), m.getStoreId(), m.getStoreName(), m.getMerchantUserId(), m.getQrcodeId(), m.getQrcodeName(), m.getVerifyCode()).toString();
    }

    public String polyMybankCTBAuthCallbackUrl(String polyServiceDomain, MbrCTBAuthCallback m) {
        // 跳转地址作为参数传递, 需要严格编码
        String ctpPayPageUrlEscape = strictUriTemplateHandler.expand(CTB_AUTH_URL_TEMPLATE, h5Domian, m.getMerchantId(), m.getOpenId(), m.getAmount(),
                m.getWebsocketId(), m.getStoreId(), m.getStoreName(), m.getMerchantUserId(), m.getQrcodeId(), m.getQrcodeName(), m.getVerifyCode()).toString();

        // The three values fill polyPayDomain, state and redirectUrl in that order.
        return uriTemplateHandler.expand(POLY_MYBANK_AUTH_URL_TEMPLATE, polyServiceDomain, "", ctpPayPageUrlEscape).toString();
    }


    public String polyMybankCTBSyncCallback(Long orderId) {
        // For order id 42 this yields the domain followed by
        // /h5/pay-callback/my-bank-sync?orderId=42.
        return uriTemplateHandler.expand(POLY_MYBANK_PAYSUCCESS_CALLBACK_URL_TEMPLATE, h5Domian, orderId).toString();
    }


    public String poly2CtbSyncCallback(Long orderId) {
        return uriTemplateHandler.expand(POLY_2_PAYSUCCESS_CALLBACK_URL_TEMPLATE, h5Domian, orderId).toString();
    }


    public String getH5Domian() {
        return h5Domian;
    }

    public String getH5IndexUrl(Long merchantId) {
        // Plain concatenation with no encoding: merchant 7 gives the domain plus
        // /app/index.html#/login/7, and a null id yields the text null.
        return h5Domian + "/app/index.html#/login/" + merchantId;
    }

    /**
     * 会员储值流水明细 跳转h5的消息跳转链接 todo
     */
    public String getH5StoredDetailUrl(Long merchantId, Long mbrStoredStreamId) {
        return getH5IndexUrl(merchantId);
    }


    /**
     * 会员积分流水明细 跳转h5的消息跳转链接  todo
     */
    public String getH5ScoreDetailUrl(Long merchantId, Long mbrScoreStreamId) {
        return getH5IndexUrl(merchantId);
    }

    /**
     * 会员优惠卡包明细 跳转h5的消息跳转链接
     */
    public String getH5CouponDetailUrl(Long merchantId, Long mbrHasCouponId) {

        return getH5IndexUrl(merchantId);
    }


    /**
     * 会员次卡明细 跳转h5的消息跳转链接
     */
    public String getH5CountCardDetailUrl(Long merchantId, Long mbrHasCountCardId) {
        return getH5IndexUrl(merchantId);
    }

    /**
     * 创建订单的接口地址, 用于内部服务间调用远程接口
     */
    public String getClientApiCTBUrl() {
        return clientApiDomain + "/inner/pay/ctob";
    }


    /**
     * 创建订单的接口地址, 用于内部服务间调用远程接口
     */
    public String getClientApiBTCUrl() {
        return clientApiDomain + "/inner/pay/btoc";
    }


    /**
     * 退款的接口地址, 用于内部服务间调用远程接口
     */
    public String getClientApiRefundUrl() {
        return clientApiDomain + "/inner/pay/refund";
    }
}
