/*
 * Handles a member's H5 top-up in three steps: create the order, fetch the cached payment data for
 * the pay popup, and poll for a paid result. recharge derives a pay entry from the User-Agent and
 * lets PayServiceFactory choose the Recharge implementation. It then either returns a redirect URL
 * or caches the serialized result and the owning member id in Redis for two minutes, keyed by the
 * order number. pay must run inside that window: it reads both keys, checks that the caller owns
 * the order and returns the cached WeChat result. searchResult reports an order only once it is
 * paid and only to its owner.
 */
package com.brivitra.member.h5.stored.web.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.CurrentThreadContext;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.enums.BrowserEnum;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderRechargeResult;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.query.MbrOrderQuery;
import com.brivitra.member.business.stored.mvc.service.PayServiceFactory;
import com.brivitra.member.business.stored.mvc.service.Recharge;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;
import com.brivitra.member.business.stored.mvc.service.model.RechargeOrder;
import com.brivitra.member.h5.basic.web.interceptor.Login;
import com.brivitra.member.h5.stored.web.request.PayRechargeOrderRequest;
import com.brivitra.member.h5.stored.web.request.RechargeRequest;
import com.brivitra.member.h5.stored.web.response.QueryRechargeResultResponse;
import com.brivitra.member.h5.stored.web.response.RechargePayResponse;
import com.brivitra.member.h5.stored.web.response.RequestRechargeResponse;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 会员充值相关接口
 **/
@Slf4j
@RestController
@RequestMapping("/h5/recharge")
@Api(tags = "充值",description = "充值接口")
public class RechargeController {

    /**
     * Redis key for the JSON-serialized RechargeResultDTO, where %1$s is the order number, so
     * order number N gives "recharge_tmp_info::N".
     */
    private static final String RE_TEMPLATE = "recharge_tmp_info::%1$s";

    /**
     * Redis key holding the creating member's id as a String, which pay compares with the caller
     * so one member cannot read another's cached payment data.
     */
    private static final String RE_OWNER_TEMPLATE = "recharge_tmp_owner::%1$s";

    @Autowired
    private MbrOrderQuery mbrOrderQuery;
    @Autowired
    private PayServiceFactory payServiceFactory;

    /**
     * Raw template: values are written as Strings and read back with a String cast, so both keys
     * must keep String values.
     */
    @Autowired
    private RedisTemplate redisTemplate;


    /**
     * Builds a RechargeCommand from the request and the logged-in member and sends it to the
     * Recharge service. The result has three outcomes: a redirect, a pay popup backed by the Redis
     * cache, or a logged warning with an empty success response.
     */
    @ApiOperation(value = "会员充值下单接口")
    @RequestMapping(value = "",method = RequestMethod.POST)
    @Login
    public Response<RequestRechargeResponse> recharge(HttpServletRequest request, @RequestBody @Validated RechargeRequest rechargeRequest){
        RequestRechargeResponse response = new RequestRechargeResponse();

        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        // The same User-Agent to pay-entry derivation runs in pay, so both calls must come from
        // the same kind of browser.
        BrowserEnum browserEnum = BrowserEnum.of(request.getHeader("User-Agent"));
        PayEntryEnum payEntryEnum = PayEntryEnum.of(browserEnum);


        RechargeCommand rechargeCommand = RechargeCommand.builder()
                .customRechargeAmount(rechargeRequest.getCustomRechargeAmount())
                .rechargeRuleId(Optional.ofNullable(rechargeRequest.getRechargeRuleId()).orElse(Const.CUTOMER_RECHARGE))
                .mbrId(user.getMemberId())
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(null)
                .storeUserId(null)
                .openId(user.getOpenId())
                .subAppId(user.getSubAppId())
                .subOpenId(user.getSubOpenId())
                .payEntry(payEntryEnum)
                .payTerminal(PayTerminalEnum.MBR_H5_TERMINAL)
                .payType(PayTypeEnum.MICRO_PAY)
                .build();
        final Recharge recharge = payServiceFactory.getRecharge(payEntryEnum);
        final RechargeResultDTO result = recharge.recharge(rechargeCommand);
        if(result.isNeedRedirect()){
            // The member order id is joined with "&", so this relies on the service's URL already
            // carrying a query string.
            response.setRedirectUrl(result.getRedirectUrl()+ "&mbrOrderId=" + result.getMbrOrderId());
        }else if(result.isNeedPopUpPayComponent()){
            // Popup case: the client gets the WeChat order number and the member order number, and
            // must send the latter back to pay as mbrOrderId.
            RechargeOrder rechargeOrder = RechargeOrder.builder()
                    .needRedirect(false)
                    .redirectUrl(null)
                    .orderPayId(result.getWxResult().getOrderNumber())
                    .memberOrder(new RechargeOrder.MbrOrder(result.getOrderNumber()))
                    .build();
            response.setOrder(rechargeOrder);

            //作缓存
            redisTemplate.opsForValue().set(String.format(RE_TEMPLATE, result.getOrderNumber()),
                    JSON.toJSONString(result),2,TimeUnit.MINUTES);
            // Both keys share the two-minute TTL; once either one expires, pay rejects the order.
            redisTemplate.opsForValue().set(String.format(RE_OWNER_TEMPLATE, result.getOrderNumber()),
                    String.valueOf(user.getMemberId()),2,TimeUnit.MINUTES);
        }else{
            // Neither flag is set, so the caller still receives success with an empty response.
            log.warn("错误的充值结果:{}", JSON.toJSONString(result));
        }

        return ResponseUtils.success(response);
    }



    /**
     * 用户刷卡支付
     */
    @RequestMapping(value = "/pay-order",method = RequestMethod.POST)
    @Login
    public com.brivitra.microservice.common.Response<RechargePayResponse> pay(HttpServletRequest request, @RequestBody @Validated PayRechargeOrderRequest payRechargeOrderRequest) {
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();

        // The lookup uses the request's mbrOrderId, which must equal the order number recharge
        // used when it built the key.
        String json = (String) redisTemplate.opsForValue().get(String.format(RE_TEMPLATE, payRechargeOrderRequest.getMbrOrderId()));
        if(StringUtils.isBlank(json)){
            return ResponseUtils.error("","充值超时,请重新发起充值");
        }
        String owner = (String) redisTemplate.opsForValue().get(String.format(RE_OWNER_TEMPLATE, payRechargeOrderRequest.getMbrOrderId()));
        // A missing owner key counts as a mismatch, and it returns the same timeout error as a
        // missing cache entry.
        if(!Objects.equals(owner, String.valueOf(user.getMemberId()))){
            return ResponseUtils.error("","充值超时,请重新发起充值");
        }
        RechargeResultDTO rechargeResultDTO = JSON.parseObject(json, RechargeResultDTO.class);

        RechargePayResponse response = new RechargePayResponse();
        BrowserEnum browserEnum = BrowserEnum.of(request.getHeader("User-Agent"));
        PayEntryEnum payEntryEnum = PayEntryEnum.of(browserEnum);
        // Only the WeChat entry is accepted here; any other browser gets a BaseException even
        // after the cache and owner checks have passed.
        if(payEntryEnum != PayEntryEnum.WXPAY){
            throw new BaseException("","暂只支持微信C扫B充值");
        }

        response.setMbrOrderId(rechargeResultDTO.getMbrOrderId());
        response.setWxMicroPayResult(rechargeResultDTO.getWxResult());
        return ResponseUtils.success(response);
    }

    /**
     * @Description 充值结果轮询
     */
    @ApiOperation(value = "查询充值结果",produces = MediaType.APPLICATION_JSON_VALUE)
    @RequestMapping(value = "/search-result/{id}",method = RequestMethod.GET)
    @Login
    public Response<QueryRechargeResultResponse> searchResult(@PathVariable Long id) {
        MbrUserContext user = (MbrUserContext) CurrentThreadContext.getCurrentUser();
        final MbrOrderRechargeResult result = mbrOrderQuery.queryRechargeResult(id);
        // A missing order, one owned by another member, or one not yet PAID all return the same
        // empty error, so the client keeps polling until the status turns PAID.
        if(null != result && Objects.equals(user.getMemberId(), result.getMemberId()) && Objects.equals(MbrOrderStatus.PAID.value,result.getStatus())){
            QueryRechargeResultResponse res = new QueryRechargeResultResponse();
            BeanUtils.copyProperties(result,res);
            return ResponseUtils.success(res);
        }
        return ResponseUtils.error("","");
    }
}
