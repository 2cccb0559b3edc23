/*
 * Exposes the H5 member recharge flow as REST endpoints under /h5/recharge: creating a recharge
 * order, starting payment for it, receiving the payment callback, and reading back a paid result.
 * Handlers marked Login read the member from CurrentThreadContext and cast it to MbrUserContext.
 * The callback handler has no such marker and works only from its request parameters. Order
 * creation and payment launch are delegated to H5PayService. The callback loads the pay record
 * through MbrOrderPayDalMapper and hands a built TradeCallBackMbr to
 * MbrOldOrderPaySuccessListener. The pay-order step needs an existing order in the NOT_PAID state,
 * and search-result only answers once an order is PAID.
 */
package com.brivitra.member.stored.web.controller;

import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.basic.ddd.query.MerchantInfoQuery;
import com.brivitra.member.basic.web.interceptor.Login;
import com.brivitra.member.common.utils.MbrPaymentUtils;
import com.brivitra.member.stored.ddd.application.MbrPayApplication;
import com.brivitra.member.stored.ddd.dal.dto.MbrOrderRechargeResult;
import com.brivitra.member.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.stored.ddd.domain.model.TradeCallBackMbr;
import com.brivitra.member.stored.ddd.domain.subscribe.MbrOldOrderPaySuccessListener;
import com.brivitra.member.stored.ddd.query.MbrOrderQuery;
import com.brivitra.member.stored.service.H5PayService;
import com.brivitra.member.stored.service.command.PayMbrRechargeOrderCommand;
import com.brivitra.member.stored.service.model.RechargeOrder;
import com.brivitra.member.stored.web.request.PayRechargeOrderRequest;
import com.brivitra.member.stored.web.request.RechargeRequest;
import com.brivitra.member.stored.web.response.QueryRechargeResultResponse;
import com.brivitra.member.stored.web.response.RechargePayResponse;
import com.brivitra.member.stored.web.response.RequestRechargeResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/h5/recharge")
@Api(tags = "充值",description = "充值接口")
public class RechargeController {

    private static final Logger log = LoggerFactory.getLogger(RechargeController.class);

    @Value("${member.h5.domain}")
    private String h5Domain;

    @Value("${client.api.domain}")
    private String clientApiDomain;

    @Autowired
    private MbrPayApplication mbrPayApplication;

    @Autowired
    private MbrOrderRepository mbrOrderRepository;
    @Autowired
    private MbrOrderQuery mbrOrderQuery;
    @Autowired
    private MerchantInfoQuery merchantInfoQuery;
    @Autowired
    private H5PayService h5PayService;

    /**
     * Used here only by the callback, to find the pay record by the trade_id it receives.
     */
    @Autowired
    protected MbrOrderPayDalMapper mbrOrderPayDalMapper;
    /**
     * Receives the payment-success event that the callback builds from a completed pay record.
     */
    @Autowired
    protected MbrOldOrderPaySuccessListener mbrOldOrderPaySuccessListener;

    /**
     * 会员充值下单
     */
    @ApiOperation(value = "会员充值下单接口")
    @RequestMapping(value = "", method = RequestMethod.POST)
    @Login
    public CamelResponse<RequestRechargeResponse> recharge(HttpServletRequest request,
                                               @RequestBody @Validated RechargeRequest rechargeRequest) {
        RequestRechargeResponse response = new RequestRechargeResponse();
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        PayEntry payEntry = MbrPaymentUtils.getPayEntry(request);
        //获取充值的参数信息
        RechargeOrder rechargeOrder = h5PayService.mbrRechargeUnifiedOrder(user, rechargeRequest);

        // Only one of the two setters runs per request: a redirect case returns just the URL, and
        // any other case returns the whole order object.
        if(rechargeOrder.isNeedRedirect()){
            response.setRedirectUrl(rechargeOrder.getRedirectUrl());
        }else {
            response.setOrder(rechargeOrder);
        }

        // The raw cast lets the generic result of successCamel be returned as the declared
        // CamelResponse type, so the compiler does not check the payload type.
        return (CamelResponse) ResponseUtils.successCamel(response);
    }

    /**
     * 统一下单拉起支付
     */
    @RequestMapping(value = "/pay-order", method = RequestMethod.POST)
    @Login
    public Response<RechargePayResponse> pay(HttpServletRequest request,
                                      @RequestBody @Validated PayRechargeOrderRequest payRechargeOrderRequest) {

        RechargePayResponse response = new RechargePayResponse();
        // The order id is echoed into the response before any check, so the service call below
        // receives a response that already names the order.
        response.setMbrOrderId(payRechargeOrderRequest.getMbrOrderId());
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // An unknown id yields null here and is rejected at once, before status or user checks.
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(payRechargeOrderRequest.getMbrOrderId()));
        if (null == mbrOrder) {
            throw new BaseException("", "订单不存在");
        }
        // Objects.equals also rejects a null status, so only NOT_PAID passes. For example, calling
        // pay-order again on an order that is already PAID fails at this point.
        if (!Objects.equals(MbrOrderStatus.NOT_PAID, mbrOrder.getStatus())) {
            throw new BaseException("", "订单状态未处于未支付状态");
        }
        // Either openId or subOpenId is enough; the request fails only when both are blank.
        if (StringUtils.isBlank(user.getOpenId()) && StringUtils.isBlank(user.getSubOpenId())) {
            throw new BaseException("", "用户openid不存在");
        }

        PayEntry payEntry = MbrPaymentUtils.getPayEntry(request);

        // The command bundles the caller's IP and pay entry, both taken from the servlet request,
        // with the two ids from the body and the current user.
        PayMbrRechargeOrderCommand command = PayMbrRechargeOrderCommand.builder().ip(MbrPaymentUtils.getRequestIp(request)).mbrOrderId(payRechargeOrderRequest.getMbrOrderId()).orderPayId(payRechargeOrderRequest.getOrderPayId()).payEntry(payEntry).user(user).build();
        // The response object is passed in rather than returned, and whatever the service sets on
        // it is sent back unchanged.
        h5PayService.payMbrRechargeOrder(command, response);

        return ResponseUtils.successCamel(response);
    }


    /**
     * 会员充值回调接口
     */
    @ApiOperation(value = "会员充值回调接口")
    @RequestMapping(value = "/call-back")
    public ResponseEntity<String> callbackUrl(@RequestParam Long mbrOrderId,
                                              @RequestParam(value = "out_trade_no", required = false) String mbrOrderNumber,
                                              @RequestParam(value = "trade_id",required = false) String orderPayNumber,
                                              @RequestParam(value = "trade_state", defaultValue = "0") Integer status,
                                              @RequestParam(required = false) String websocketId,
                                              HttpServletRequest request
    ) {

        log.info("充值回调=====");
        log.info("mbrOrderId:{},websocketId:{}",mbrOrderId,websocketId);
        // Every query and form parameter is logged with all its values. The mbrOrderId and
        // websocketId are used only in these log lines.
        request.getParameterMap().forEach((s, values) -> log.info("key:{}, values:{}",s, Arrays.toString(values)));
        // trade_state 为 1 表示支付成功
        if(1 == status.intValue()){
            // A call without trade_state gets the default 0 and never reaches this lookup. The
            // lookup key is the pay record's own order number from trade_id, not the member order
            // id.
            OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderNumber(orderPayNumber);
            // If the record is missing or has any other status, nothing is processed and no error
            // is raised.
            if(orderPay != null && orderPay.getStatus() == 1 /* 支付订单状态：支付完成 */){
                // The event is filled from the stored pay record, not from callback parameters.
                // The pay entry and terminal bytes are widened to int codes before their enum
                // lookups.
                TradeCallBackMbr tradeCallBackMbr= new TradeCallBackMbr.Build()
                        .setAmount(orderPay.getAmount())
                        .setRealPayAmount(orderPay.getRealPayAmount())
                        .setDiscountAmount(orderPay.getDiscount())
                        .setMemberId(orderPay.getMemberId())
                        .setMerchantId(orderPay.getMerchantId())
                        .setMerchantUserId(orderPay.getMerchantUserId())
                        .setOrderId(orderPay.getId())
                        .setOrderNumber(orderPay.getOrderNumber())
                        .setPayChannel(orderPay.getPayChannelId())
                        .setPayType(PayType.getPayType(orderPay.getPayType()))
                        .setPayEntry(PayEntry.getPayEntry((int) orderPay.getPayEntry().byteValue()))
                        .setPayTerminal(PayTerminal.getPayTerminal((int) orderPay.getPayTerminal().byteValue()))
                        .setPayTime(orderPay.getPayTime())
                        .setType(TradeCallBackMbr.Type.PAY)
                        .build();
                // Hands the completed payment to the listener, which does the follow-up processing
                // for the paid order.
                mbrOldOrderPaySuccessListener.interfaceProcess(tradeCallBackMbr);
            }
        }

        // Every path that does not throw answers SUCCESS, including callbacks that processed
        // nothing.
        return ResponseEntity.ok("SUCCESS");
    }

    @ApiOperation(value = "查询充值结果",produces = "application/json")
    @RequestMapping(value = "/search-result/{id}", method = RequestMethod.GET)
    @Login
    public CamelResponse<QueryRechargeResultResponse> searchResult(@PathVariable Long id) {
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // The path id is looked up directly; whether it belongs to the caller is checked next.
        MbrOrderRechargeResult result = mbrOrderQuery.queryRechargeResult(id);
        // All three conditions must hold: a result exists, its memberId matches the logged-in
        // member, and its status equals the PAID code.
        if (null != result && Objects.equals(user.getMemberId(), result.getMemberId()) && Objects.equals(MbrOrderStatus.PAID.value, result.getStatus())) {
            QueryRechargeResultResponse res = new QueryRechargeResultResponse();
            // BeanUtils copies only properties whose names and types match between the query
            // result and the response.
            BeanUtils.copyProperties(result, res);
            return (CamelResponse) ResponseUtils.successCamel(res);
        }
        // A missing order, another member's order and an unpaid order all get the same error with
        // an empty code and message, so a polling client cannot tell them apart.
        return (CamelResponse) ResponseUtils.errorCamel("", "");
    }
}
