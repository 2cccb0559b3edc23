/*
 * Handles card refund requests over HTTP POST under /mbr/refund, with four endpoints that share
 * one refund routine. Each call reads the current user from a thread-bound context and builds a
 * RefundCommand from the request plus that user's merchant, store and user ids. It hands the
 * command to a PayService picked by pay entry and maps the returned result into a response. The
 * refund is always routed to one fixed pay entry.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.commons.response.UnderlineResponse;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.stored.mvc.service.PayService;
import com.brivitra.member.business.stored.mvc.service.PayServiceFactory;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.request.MbrRefundRequest;
import com.brivitra.member.manager.client.web.stored.response.MbrRefundResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 退款
 */
@RestController
@Api(value = "", tags = {"退款"})
@RequestMapping(value = "/mbr/refund",method = RequestMethod.POST,
        produces = { "application/json;charset=UTF-8" })
@Deprecated
public class MbrRefundClientController {

    // Supplies the PayService for a given pay entry; only the card-pay entry is ever requested
    // here.
    @Autowired
    private PayServiceFactory payServiceFactory;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    // This endpoint, /refund-store and /refund-all pass the request straight to refund. The shop
    // assistant, store manager and merchant paths therefore behave the same, and only the URL
    // differs.
    @ApiOperation(value = "退款-店员")
    @RequestMapping(value = "/refund-self", method = RequestMethod.POST)
    @Login
    public UnderlineResponse<MbrRefundResponse> refundSelf(@Validated @RequestBody MbrRefundRequest request){
        return refund(request);
    }

    @RequestMapping(value = "/refund-store", method = RequestMethod.POST)
    @Login
    @ApiOperation(value = "退款-店长")
    public UnderlineResponse<MbrRefundResponse> refundStore(@Validated @RequestBody MbrRefundRequest request){
        return refund(request);
    }

    @RequestMapping(value = "/refund-all", method = RequestMethod.POST)
    @Login
    @ApiOperation(value = "退款-商户")
    public UnderlineResponse<MbrRefundResponse> refundAll(@Validated @RequestBody MbrRefundRequest request){
        return refund(request);
    }

    // Results come from PayService.refund. The request supplies the amount, order number, password
    // and terminal, while all merchant and store identity fields come from the logged-in user.
    @RequestMapping(value = "/refund", method = RequestMethod.POST)
    @Login
    @ApiOperation(value = "退款-通用,支持商户/店长/店员")
    public UnderlineResponse<MbrRefundResponse> refund(@Validated @RequestBody MbrRefundRequest request){

        // Expects a ThreadLocalUser to be stored under this key on the current thread before the
        // method runs. The cast assumes that type, and the user is read again when the response is
        // built.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // Fixed to MSCARDPAY. The same value picks the service and fills both payType and
        // refundType in the response.
        PayEntryEnum payEntryEnum = PayEntryEnum.MSCARDPAY;
        //店员退款时选择的退款终端
        PayTerminalEnum terminalEnum = PayTerminalEnum.of(request.getTerminal());

        // Identity and user type come from the session user rather than the request body, so a
        // client cannot choose another merchant or store.
        RefundCommand refundCommand = RefundCommand.builder()
                .amount(request.getAmount())
                .terminal(terminalEnum)
                .orderNumber(request.getOrderNumber())
                .pwd(request.getPassword())
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .userType(user.getUserType())
                .build();

        PayService payService = payServiceFactory.getPayService(payEntryEnum);
        // Any failure raised by the service propagates, so the SUCCESS response below is built
        // only after refund returns.
        RefundResultDTO result = payService.refund(refundCommand);



        // Cashier and store names come from the session user, and the other figures come from the
        // refund result. deductionScore is narrowed to an int with intValue.
        MbrRefundResponse mbrRefundResponse = MbrRefundResponse.builder()
                .resultCode("SUCCESS")
                .amount(result.getAmount())
                .totalAmount(result.getTotalAmount())
                .memberMobile(result.getMemberMobile())
                .availableBalance(result.getAvailableBalance())
                .availableScore(result.getAvailableScore())
                .cashierName(user.getRealname())
                .storeName(user.getStoreName())
                .deductionScore(result.getDeductionScore().intValue())
                .payStatus(result.getPayStatus())
                .payType(payEntryEnum.value)
                .refundTerminal(result.getRefundTerminal())
                .refundTime(result.getRefundTime())
                .refundType(payEntryEnum.value)
                .build();
        // Wraps the response in the shared success envelope.
        return ResponseUtils.success(mbrRefundResponse);
    }
}
