/*
 * Handles H5 payments: member-card payments run locally through mbrPayApplication.webPagePay,
 * while WeChat payments go to a client API over HTTP, with or without first creating a member
 * order through uniformOrders. pay picks one of four routes from the coupon flag and the pay
 * entry. Recharge is split into two steps: mbrRechargeUnifiedOrder creates the member order and a
 * prepay order, and payMbrRechargeOrder later pays an order that is still NOT_PAID. Every HTTP
 * call goes through requestCreateOrder, which unwraps the CamelResponse envelope and turns any
 * failure into MemberPaymentException. A successful card payment with a websocket id is also
 * published to Redis for the cashier side.
 */
package com.brivitra.member.stored.service;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.basic.ddd.query.MemberQuery;
import com.brivitra.member.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.basic.ddd.query.dto.UserInfoDTO;
import com.brivitra.member.basic.web.exceptions.MbrRechargeException;
import com.brivitra.member.common.utils.MbrPaymentUtils;
import com.brivitra.member.common.utils.RequestUtils;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.stored.ddd.application.MbrPayApplication;
import com.brivitra.member.stored.ddd.application.command.MbrUniformOrdersCommand;
import com.brivitra.member.stored.ddd.application.command.MbrWebPagePayCommand;
import com.brivitra.member.stored.ddd.application.dto.MbrPayOrderResult;
import com.brivitra.member.stored.ddd.application.dto.MbrUniformOrdersResult;
import com.brivitra.member.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.stored.ddd.domain.model.MbrUniformOrderType;
import com.brivitra.member.stored.service.command.H5PayCommand;
import com.brivitra.member.stored.service.command.PayMbrRechargeOrderCommand;
import com.brivitra.member.stored.service.model.CTBRequest;
import com.brivitra.member.stored.service.model.CTBResponse;
import com.brivitra.member.stored.service.model.OrderPayEvent;
import com.brivitra.member.stored.service.model.RechargeOrder;
import com.brivitra.member.stored.service.model.TpPreCTBRequest;
import com.brivitra.member.stored.service.model.TpPreCTBResponse;
import com.brivitra.member.stored.service.model.WxMicroPayRequest;
import com.brivitra.member.stored.web.request.CtobPayRequest;
import com.brivitra.member.stored.web.request.RechargeRequest;
import com.brivitra.member.stored.web.response.CtobPayResponse;
import com.brivitra.member.stored.web.response.RechargePayResponse;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * H5端支付相关服务
 */
@Service
public class H5PayService {

    private static final Logger log = LoggerFactory.getLogger(H5PayService.class);

    /**
     * H5服务器域名
     */
    @Value("${member.h5.domain}")
    private String h5Domain;

    /**
     * mbrPayApplication creates member-side orders with uniformOrders and runs card payments with
     * webPagePay.
     */
    @Autowired
    private MbrPayApplication mbrPayApplication;

    @Autowired
    private MemberQuery memberQuery;

    /**
     * Used only by memberPay, to publish the payment event on the Redis channel "java".
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    /**
     * Serializes the Redis notification map in memberPay through JacksonUtils.
     */
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Supplies the URLs of the three order endpoints that requestCreateOrder posts to.
     */
    @Autowired
    private ClientApiService clientApiService;

    /**
     * Loads recharge orders so payMbrRechargeOrder can check that one exists and its status before
     * paying.
     */
    @Autowired
    private MbrOrderRepository mbrOrderRepository;

    /**
     * 统一下单
     */
    @Transactional(rollbackFor = Exception.class)
    public CtobPayResponse pay(H5PayCommand command){

        // With rollbackFor = Exception.class, any exception thrown on the way, including the
        // MemberPaymentException raised when a remote call fails, rolls back this transaction's
        // writes.
        boolean useCoupon = command.isUseCoupon();
        PayEntry payEntry = command.getPayEntry();
        MbrHasCoupon mbrHasCoupon = command.getMbrHasCoupon();
        MemberDTO memberDTO = command.getMemberDTO();
        CtobPayRequest request = command.getRequest();
        CtobPayResponse response = new CtobPayResponse();
        // The pay entry is copied into the response before branching, so it is present whichever
        // route fills the rest.
        response.setPayEntry(payEntry.value);
        if (useCoupon){
            // In the coupon branch mbrHasCoupon is dereferenced, so the command must carry a
            // coupon whenever useCoupon is true; a card payment hands the coupon's verify code to
            // memberPay.
            if (Objects.equals(PayEntry.MSCARDPAY,payEntry)){
                // 会员+券支付
                memberPay(request, memberDTO.getId(),
                        mbrHasCoupon.getVerifyCode(),response);
            } else {
                // 微信或支付宝 使用 券
                otherPayUseCoupon(command,response);
            }
        } else {
            if (Objects.equals(PayEntry.MSCARDPAY,payEntry)){
                // A null verify code tells memberPay that no coupon is used.
                memberPay(request,memberDTO.getId(),null,response);
            } else {
                // Non-card entries without a coupon skip the member order and go straight to the
                // CTB endpoint.
                otherPayNoCoupon(command,response);
            }
        }

        return response;
    }

    /**
     * //微信或支付宝 使用 券
     * @param command 支付command
     * @param response CTO支付响应数据
     */
    private void otherPayUseCoupon(H5PayCommand command, CtobPayResponse response) {

        MemberDTO memberDTO = command.getMemberDTO();
        PayEntry payEntry = command.getPayEntry();
        MbrHasCoupon mbrHasCoupon = command.getMbrHasCoupon();
        CtobPayRequest request = command.getRequest();
        // The thread-context user is cast to MbrUserContext; only its sub openid and sub app id
        // are read, in the WXPAY branch.
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        //商户默认用户，统一下单指定商户默认用户
        Long merchantUserId = null;
        UserInfoDTO userInfoDTO = null;
        // With an explicit merchant user, the lookup gives both the merchant and the store user
        // ids. Otherwise the merchant's default user is used and userInfoDTO stays null, so the
        // command below gets no merchant or store user.
        if (null != request.getMerchantUserId()){
            userInfoDTO = merchantUserInfoQuery.queryUserInfo(request.getMerchantUserId());
            merchantUserId = userInfoDTO.getMerchantUserId();
        } else {
            merchantUserId = merchantUserInfoQuery.getDefaultMerchantUserId(request.getMerchantId());
        }

        // A COUPON uniform order records the coupon code and the original amount; the result's
        // needPayAmount, not request.getAmount(), is what is charged externally.
        MbrUniformOrdersCommand c = new MbrUniformOrdersCommand();
        c.setType(MbrUniformOrderType.COUPON);
        c.setCouponCode(mbrHasCoupon.getVerifyCode());
        c.setAmount(request.getAmount());
        c.setMerchantId(request.getMerchantId());
        c.setStoreId(request.getStoreId());
        if (null != userInfoDTO){
            c.setMerchantUserId(userInfoDTO.getMerchantUserId());
            c.setStoreUserId(userInfoDTO.getStoreUserId());
        }
        //统一下单
        MbrUniformOrdersResult mbrOrderResult = mbrPayApplication.uniformOrders(c);

        // The member order number becomes outTradeNo, which ties the external payment to the
        // member order. A blank qrcodeId becomes null, and a non-blank one must parse as a long or
        // Long.valueOf throws NumberFormatException.
        TpPreCTBRequest.TpPreCTBRequestBuilder requestBuilder = TpPreCTBRequest.builder()
                .outTradeNo(mbrOrderResult.getOrderNumber())
                .merchantId(request.getMerchantId())
                .merchantUserId(merchantUserId)
                .payTerminal(MbrPaymentUtils.payTerminal(request.getReferer()).code)
                .amount(mbrOrderResult.getNeedPayAmount())
                .goodName("H5下单").attach("").callBackUrl(h5Domain+"/h5/pay-callback").note("")
                .payEntry(payEntry.value)
                .qrcodeId(StringUtils.isBlank(request.getQrcodeId()) ? null : Long.valueOf(request.getQrcodeId()))
                .memberId(memberDTO.getId());
        // Only WXPAY is handled; any other entry throws after the uniform order was created, and
        // the transaction rollback applies.
        switch (payEntry) {
            case WXPAY:
                // Positional arguments: terminal code as an integer, needPayAmount, openid, pay
                // entry, client IP, websocket id, an empty string, then sub openid and sub app id
                // with blanks turned into null.
                WxMicroPayRequest wxRequest =
                        new WxMicroPayRequest(Integer.valueOf(MbrPaymentUtils.payTerminal(request.getReferer()).code),
                                mbrOrderResult.getNeedPayAmount(),
                                request.getOpenid(),
                                Integer.valueOf(payEntry.value),
                                MbrPaymentUtils.getRequestIp(command.getHttpServletRequest()),
                                request.getWebsocketId(),
                                "",
                                org.apache.commons.lang.StringUtils.isBlank(user.getSubOpenId()) ? null : user.getSubOpenId(),
                                org.apache.commons.lang.StringUtils.isBlank(user.getSubAppId()) ? null : user.getSubAppId());

                TpPreCTBRequest orderRequest = requestBuilder.wx(wxRequest).build();
                // Posts to the Tp CTB endpoint; the lambda's cast is valid because
                // requestCreateOrder deserializes data as CTBResponse.
                CTBResponse ctbResponse = requestCreateOrder(this.clientApiService.getClientApiTpCTBUrl(),orderRequest, CTBResponse.class,cc -> (CTBResponse)(cc.getData()));
                // On redirect the member order id is appended with a leading "&", which relies on
                // the returned URL already holding a query string.
                if (ctbResponse.getNeedRedirect()){
                    response.setNeedRedirect(ctbResponse.getNeedRedirect());
                    String uri = ctbResponse.getRedirectUrl()+"&mbrOrderId="+mbrOrderResult.getOrderId();
                    response.setRedirectUrl(uri);
                } else {
                    // Without a redirect, the WeChat result is returned for the page to start
                    // payment directly.
                    response.setWxMicroPayResult(ctbResponse.getWxResult());
                }
                break;
            default:
                throw new MemberPaymentException("", "暂时不支持支付方式:" + payEntry);
        }

    }


    /**
     * //微信或支付宝 不使用 券
     * @param command 支付command
     * @param response CTO支付响应数据
     */
    private void otherPayNoCoupon(H5PayCommand command, CtobPayResponse response) {
        MemberDTO memberDTO = command.getMemberDTO();
        PayEntry payEntry = command.getPayEntry();
        CtobPayRequest request = command.getRequest();
        // qrcodeId decides below whether the request is tied to a QR code or to a merchant user.
        String qrcodeId = request.getQrcodeId();

        //商户默认用户，统一下单指定商户默认用户
        Long merchantUserId = null;
        // Same resolution as in otherPayUseCoupon: explicit merchant user via queryUserInfo, else
        // the merchant's default user.
        UserInfoDTO userInfoDTO = null;
        if (null != request.getMerchantUserId()){
            userInfoDTO = merchantUserInfoQuery.queryUserInfo(request.getMerchantUserId());
            merchantUserId = userInfoDTO.getMerchantUserId();
        } else {
            merchantUserId = merchantUserInfoQuery.getDefaultMerchantUserId(request.getMerchantId());
        }

        // No member order is created on this route; the raw request amount is sent directly to the
        // CTB endpoint.
        CTBRequest req = new CTBRequest();

        if (StringUtils.isNotBlank(qrcodeId)) {
            // A non-numeric qrcodeId makes Long.valueOf throw NumberFormatException.
            req.setQrcodeId(Long.valueOf(qrcodeId));
        } else {
            req.setMerchantUserId(merchantUserId);
        }

        req.setPayEntry(payEntry.value);
        req.setMerchantId(request.getMerchantId());
        // merchantUserId is set here whatever the branch above did, so a QR code request carries
        // both fields.
        req.setMerchantUserId(merchantUserId);
        // memberDTO may be null on this route, and memberId is then sent as null.
        req.setMemberId(memberDTO == null ? null : memberDTO.getId());

        switch (payEntry) {
            case WXPAY:
                // Unlike the coupon route, sub openid and sub app id are sent as empty strings,
                // not null, and the amount is request.getAmount().
                WxMicroPayRequest wxRequest = new WxMicroPayRequest(Integer.valueOf(MbrPaymentUtils.payTerminal(request.getReferer()).code),
                        request.getAmount(), request.getOpenid(),
                        Integer.valueOf(payEntry.value),
                        MbrPaymentUtils.getRequestIp(command.getHttpServletRequest()),
                        request.getWebsocketId(), "",
                        "", "");
                req.setWx(wxRequest);
                CTBResponse ctbResponse = requestCreateOrder(this.clientApiService.getClientApiCTBUrl(),req, CTBResponse.class,cc -> (CTBResponse)(cc.getData()));
                // All three fields are copied unchanged; no mbrOrderId is appended because no
                // member order exists.
                response.setNeedRedirect(ctbResponse.getNeedRedirect());
                response.setRedirectUrl(ctbResponse.getRedirectUrl());
                response.setWxMicroPayResult(ctbResponse.getWxResult());
                break;
            default:
                throw new MemberPaymentException("", "暂时不支持支付方式:" + payEntry);
        }
    }


    /**
     * 后台调用http请求，创建订单
     * @param url  请求地址
     * @param request  请求内容
     * @param responseClass  返回值的真实类型
     * @param function 用于转换 CamelResponse<R> 的数据类型
     * @param <R> data数据的类型
     * @param <P> 请求值的类型
     * @return 转换后的data数据
     */
    private <R, P> R requestCreateOrder(String url, P request, Class responseClass,Function<CamelResponse, R> function) {
        // Building CamelResponse<responseClass> as a parametric JavaType makes Jackson deserialize
        // data into the concrete class instead of a map, which is what lets the callers' casts
        // succeed.
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(CamelResponse.class, responseClass);
        RequestUtils.ReqResponse<CamelResponse<CTBResponse>> reqResponse = RequestUtils.postForObject(url, request, javaType);
        // There are three failure paths: the body was received but its CamelResponse is not
        // successful, the transport timed out, or the transport failed in another way. Each throws
        // MemberPaymentException with an empty code and a distinct message.
        if (reqResponse.isSuccess()) {
            CamelResponse data = reqResponse.getData();
            if(data.isSuccess()){
               // The converter runs only on a successful envelope, so callers never see a failed
               // response's data.
               return function.apply(data);
            }
            throw new MemberPaymentException("", "下单失败,请重试");
        } else {
            if (reqResponse.isSocketTimeout()) {
                throw new MemberPaymentException("", "请求下单超时,请重试");
            }
            throw new MemberPaymentException("", "请求下单失败,请重试");
        }
    }

    /**
     * 充值统一下单
     * @param user  用户context
     * @param request 充值请求数据
     * @return RechargeOrder 充值下单响应数据
     */
    public RechargeOrder mbrRechargeUnifiedOrder(MbrUserContext user, RechargeRequest request) {
        // A custom amount with no rule gets rule id -1. When both are given, the rule id is kept
        // and the custom amount is still passed as the command amount. The request object itself
        // is changed.
        if(null == request.getRechargeRuleId() && null!=request.getCustomRechargeAmount()){
            request.setRechargeRuleId(-1L);
        }
        RechargeOrder order = new RechargeOrder();
        //统一下单
        MbrUniformOrdersCommand command = new MbrUniformOrdersCommand();
        // A RECHARGE order credits the calling member; its amount is the custom amount, which is
        // null when only a rule is chosen.
        command.setType(MbrUniformOrderType.RECHARGE);
        command.setRechargeMemberId(user.getMemberId());
        command.setRechargeRuleId(request.getRechargeRuleId());
        command.setAmount(request.getCustomRechargeAmount());
        command.setMerchantId(user.getMerchantId());
        command.setMerchantUserId(user.getMerchantUserId());
        MbrUniformOrdersResult result = mbrPayApplication.uniformOrders(command);
        // The pay entry is fixed to WXPAY and the terminal to MBR_H5. The callback URL carries
        // mbrOrderId as a query parameter, so the callback can find the member order.
        TpPreCTBRequest build = TpPreCTBRequest.builder()
                .outTradeNo(result.getOrderNumber())
                .payEntry(PayEntry.WXPAY.value)
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .payTerminal(PayTerminal.MBR_H5_TERMINAL.code)
                .amount(result.getNeedPayAmount())
                .goodName("H5充值订单").attach("").callBackUrl(h5Domain+"/h5/recharge/call-back?mbrOrderId="+result.getOrderId()).note("")
                .memberId(user.getMemberId())
                .build();
        // Posts to the Tp Pre CTB endpoint, which returns either a redirect or a prepay order
        // whose id and expiry are returned for the later pay step.
        TpPreCTBResponse r = requestCreateOrder(this.clientApiService.getClientApiTpPreCTBUrl(), build, TpPreCTBResponse.class, s -> (TpPreCTBResponse) s.getData());
        // Redirect handling matches the coupon route, with "&mbrOrderId=" appended to the returned
        // URL.
        if (r.getNeedRedirect()) {
            order.setNeedRedirect(r.getNeedRedirect());
            String uri = r.getRedirectUrl()+"&mbrOrderId="+result.getOrderId();
            order.setRedirectUrl(uri);
        } else {
            order.setExpireTime(r.getExpireTime());
            order.setOrderPayId(r.getOrderId());
        }
        // The member order result is attached in both cases.
        order.setMemberOrder(result);
        return order;
    }

    /**
     * 会员充值订单支付
     * @param command 支付command
     * @param res 支付响应数据
     */
    public void payMbrRechargeOrder(PayMbrRechargeOrderCommand command, RechargePayResponse res) {

        Long mbrOrderId = command.getMbrOrderId();
        MbrUserContext user = command.getUser();
        PayEntry payEntry = command.getPayEntry();
        Long orderPayId = command.getOrderPayId();

        // Three checks run before any remote call: the order exists, it is still NOT_PAID, and the
        // user has an openid or a sub openid.
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(mbrOrderId));
        if (null == mbrOrder) {
            throw new BaseException("", "订单不存在");
        }
        // The status check stops the pay step from running on an order that has left NOT_PAID,
        // such as one already paid.
        if (!Objects.equals(MbrOrderStatus.NOT_PAID, mbrOrder.getStatus())) {
            throw new BaseException("", "订单状态未处于未支付状态");
        }
        if (StringUtils.isBlank(user.getOpenId()) && StringUtils.isBlank(user.getSubOpenId())) {
            throw new BaseException("", "用户openid不存在");
        }

        // The request references the existing prepay order through orderPayId; no new member order
        // is created here.
        CTBRequest req = new CTBRequest();
        req.setOrderId(orderPayId);
        req.setPayEntry(payEntry.value);
        req.setMerchantId(user.getMerchantId());
        req.setMerchantUserId(user.getMerchantUserId());

        if (Objects.equals(PayEntry.WXPAY,payEntry)) {
            // The amount comes from the stored order's orderAmount, not from the client, and a
            // blank openid is sent as null.
            WxMicroPayRequest wxRequest = new WxMicroPayRequest(Integer.valueOf(PayTerminal.MBR_H5_TERMINAL.code),
                    mbrOrder.getOrderAmount(), StringUtils.isBlank(user.getOpenId())
                                   ? null : user.getOpenId(),
                    Integer.valueOf(payEntry.value),
                    command.getIp(),
                    "", "",
                    org.apache.commons.lang.StringUtils.isBlank(user.getSubOpenId()) ? null : user.getSubOpenId(),
                    org.apache.commons.lang.StringUtils.isBlank(user.getSubAppId()) ? null : user.getSubAppId());
            req.setWx(wxRequest);
            CTBResponse ctbResponse = requestCreateOrder(this.clientApiService.getClientApiCTBUrl(), req, CTBResponse.class, cc -> (CTBResponse) (cc.getData()));
            if (ctbResponse.getNeedRedirect()) {
                res.setNeedRedirect(ctbResponse.getNeedRedirect());
                // mbrOrderId here comes from the command, not from the stored order.
                String uri = ctbResponse.getRedirectUrl()+"&mbrOrderId="+mbrOrderId;
                res.setRedirectUrl(uri);
            } else {
                res.setWxMicroPayResult(ctbResponse.getWxResult());
            }
        } else {
            // Non-WXPAY entries fail with MbrRechargeException, not the MemberPaymentException
            // that the pay route uses.
            throw new MbrRechargeException("","暂不支持:"+payEntry);
        }
    }

    /**
     * 会员支付(MS卡支付)
     */
    private void memberPay(CtobPayRequest request, Long id, String verifyCode,CtobPayResponse response) {
        // The card payment is built here, with verifyCode null when no coupon is used and the
        // terminal code taken from the request referer.
        MbrWebPagePayCommand c = new MbrWebPagePayCommand();
        c.setAmount(request.getAmount());
        c.setCouponCode(verifyCode);
        c.setMemberId(id);
        c.setMerchantId(request.getMerchantId());
        c.setPayTerminal(MbrPaymentUtils.payTerminal(request.getReferer()).code);
        c.setStoreId(request.getStoreId());
        // The store user id is looked up only when the request names a merchant user; otherwise
        // both ids stay unset.
        if(null != request.getMerchantUserId()){
            c.setMerchantUserId(request.getMerchantUserId());
            UserInfoDTO userInfoDTO = merchantUserInfoQuery.queryUserInfo(request.getMerchantUserId());
            c.setStoreUserId(userInfoDTO.getStoreUserId());
        }
        // The card payment completes synchronously, and its result is put into the response before
        // any notification is attempted.
        MbrPayOrderResult mbrOrderResult = mbrPayApplication.webPagePay(c);
        response.setMbrPayOrderResult(mbrOrderResult);
        // 通知收银台商家
        if (StringUtils.isNotBlank(request.getWebsocketId()) && "SUCCESS".equals(mbrOrderResult.getResultCode())) {
            try {
                // Both realPayAmount and paidInAmount take realPayFee, storeUserId is left null,
                // and the terminal, pay way and entry codes are narrowed to bytes.
                OrderPayEvent orderPayEvent = OrderPayEvent.builder()
                        .id(mbrOrderResult.getOrderId())
                        .orderNumber(mbrOrderResult.getOrderNumber())
                        .score(mbrOrderResult.getScore())
                        .isMember(true)
                        .memberMobile(mbrOrderResult.getMobile())
                        .availableAmount(mbrOrderResult.getAvailableBalance())
                        .availableScore(mbrOrderResult.getAvailableScore())
                        .merchantId(request.getMerchantId())
                        .storeId(request.getStoreId())
                        .storeUserId(null)
                        .merchantUserId(request.getMerchantUserId())
                        .orderAmount(mbrOrderResult.getTotalFee())
                        .discountAmount(mbrOrderResult.getDiscountFee())
                        .realPayAmount(mbrOrderResult.getRealPayFee())
                        .paidInAmount(mbrOrderResult.getRealPayFee())
                        .payTime(mbrOrderResult.getPayTime())
                        .channel((byte) PayTerminal.MBR_H5_TERMINAL.code)
                        .payWay((byte) PayType.MICRO_PAY.value)
                        .type((byte) PayEntry.MSCARDPAY.value)
                        .payChannel((byte) 15)
                        .status(mbrOrderResult.getPayStatus().byteValue())
                        .statusText(MbrOrderStatus.of(mbrOrderResult.getPayStatus()).name)
                        .build();

                // The envelope is {id: websocketId, data: {success: "true", data: event}}, with
                // success written as a string.
                Map<String, Object> map = new HashMap<>(8);
                Map<String, Object> map2 = new HashMap<>(8);
                map2.put("data", orderPayEvent);
                map2.put("success", "true");
                map.put("data", map2);
                map.put("id", request.getWebsocketId());
                // The JSON is published on the Redis channel "java" for the subscriber holding
                // that websocket id.
                redisTemplate.convertAndSend("java", JacksonUtils.toJson(objectMapper, map));
            } catch (Exception e) {
                // Any failure while building or publishing the event is printed and swallowed, so
                // the payment result is still returned and the notification cannot roll back the
                // transaction.
                e.printStackTrace();
            }
        }

    }

}
