/*
 * Handles the scan-code recharge endpoint. It reads the logged-in user from ThreadContext and
 * picks a pay entry from the request's pay type or auth code. It then builds a RechargeCommand and
 * hands it to the Recharge implementation that PayServiceFactory returns for that entry. A failed
 * result is logged and turned into a generic error. A successful one is combined with the user's
 * operator, store and merchant details into a RechargeResponse.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.stored.mvc.service.PayServiceFactory;
import com.brivitra.member.business.stored.mvc.service.Recharge;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.request.RechargeRequest;
import com.brivitra.member.manager.client.web.stored.response.RechargeResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "充值", tags = "充值")
@RequestMapping(value = "/mbr/recharge", produces = "application/json;charset=UTF-8")
public class MbrRechargeController {
    private static final Logger log = LoggerFactory.getLogger(MbrRechargeController.class);

    /**
     * Maps a PayEntryEnum to the Recharge implementation that scanCode calls to perform the
     * charge.
     */
    @Autowired
    private PayServiceFactory payServiceFactory;


    @ApiOperation(value = "扫码充值(新)", notes = "目前支持微信/支付宝/现金")
    @RequestMapping(value = {"/scan-code"}, method = {RequestMethod.POST})
    @Login
    public Response<RechargeResponse> scanCode(@Validated @RequestBody RechargeRequest request) {
        // The session user is read under the key current_login_user_key and is dereferenced below
        // without a null check, so it must already be set when this endpoint runs.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        String authCode = request.getAuthCode();
        PayEntryEnum payEntry;
        // Only an explicit CASH_PAY pay type selects CASHPAY. Every other case, including a null
        // pay type, lets autoDistinguishToScanPay derive the entry from the auth code.
        if (request.getPayType() != null && PayTypeEnum.CASH_PAY == PayTypeEnum.of(request.getPayType())) {
            payEntry = PayEntryEnum.CASHPAY;
        } else {
            payEntry = PayEntryEnum.autoDistinguishToScanPay(authCode);
        }
        PayTerminalEnum payTerminal = PayTerminalEnum.of(request.getPayTerminal());
        PayTypeEnum payType = PayTypeEnum.of(request.getPayType());
        // Merchant, store and user IDs come from the session, so the request body cannot choose
        // them. Member, rule, custom amount and search index come from the body.
        RechargeCommand rechargeCommand = RechargeCommand.builder()
                .mbrId(request.getMbrId())
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .payCode(authCode)
                .payEntry(payEntry)
                .payTerminal(payTerminal)
                .payType(payType)
                .rechargeRuleId(request.getRechargeRuleId())
                .customRechargeAmount(request.getCustomRechargeAmount())
                .searchIndex(request.getSearchIndex())
                .build();
        // The payEntry chosen above decides which Recharge implementation runs, so changing the
        // selection rules changes which implementation performs the charge.
        Recharge recharge = payServiceFactory.getRecharge(payEntry);
        RechargeResultDTO result = recharge.recharge(rechargeCommand);
        // On failure, both the command and the result are logged as JSON for diagnosis. The caller
        // only gets the fixed message with an empty error code.
        if (!result.isRechargeSuccess()) {
            log.warn("充值失败，请求命令{}，返回结果：{}", JSON.toJSONString(rechargeCommand), JSON.toJSONString(result));
            return ResponseUtils.error("", "充值失败");
        }
        // Operator, store and merchant names come from the session user; order number, time,
        // amounts and balances come from the recharge result. A blank store name falls back to the
        // label 商户主账号, and the mobile number is passed through StrUtils.encodeMobilePhone before
        // it is returned.
        RechargeResponse resp = RechargeResponse.builder()
                .operator(user.getRealname())
                .storeName(StringUtils.defaultIfBlank(user.getStoreName(), "商户主账号"))
                .merchantName(user.getMerchantName())
                .orderNumber(result.getOrderNumber())
                .payEntry(payEntry.value)
                .payTime(result.getRechargeTime())
                .rechargeAmount(result.getRechargeAmount())
                .giftAmount(result.getGiftAmount())
                .giftScore(result.getGiftScore())
                .mbrMobile(StrUtils.encodeMobilePhone(result.getMobile()))
                .mbrCardBalance(result.getPostTradeBalance())
                .scoreBalance(result.getPostTradeScore())
                .build();
        return ResponseUtils.success(resp);
    }
}
