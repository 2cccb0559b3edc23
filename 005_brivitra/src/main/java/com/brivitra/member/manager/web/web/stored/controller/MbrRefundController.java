/*
 * Processes a member refund for the logged-in merchant user. It first checks the submitted
 * password against the stored value for that user. It then builds a RefundCommand from the request
 * plus the user's merchant and store identity and hands it to the PayService chosen by the
 * request's pay entry. It maps the returned RefundResultDTO into the response. The current user
 * comes from a thread-bound context, so a ThreadLocalUser must already be stored under the key
 * read below when this method runs.
 */
package com.brivitra.member.manager.web.web.stored.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.ddd.query.MerchantUserInfoQuery;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.stored.mvc.service.PayService;
import com.brivitra.member.business.stored.mvc.service.PayServiceFactory;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.response.MbrRefundResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.member.manager.web.web.stored.request.MbrRefundRequest;
import com.brivitra.microservice.common.Response;
import com.brivitra.microservice.common.ResponseUtils;
import com.sun.jmx.snmp.ThreadContext;

import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.util.DigestUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/mbr/refund", produces = MediaType.APPLICATION_JSON_VALUE)
public class MbrRefundController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger("pay");

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;
    @Autowired
    private PayServiceFactory payServiceFactory;

    @RequestMapping("")
    @Login
    public Response<MbrRefundResponse> refund(@Validated @RequestBody MbrRefundRequest request, HttpSession session) {

        // The cast and later calls assume a ThreadLocalUser is present under this key. That user
        // supplies the ids for the command and the cashier and store names for the response.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        {
            // The stored value is compared with the hex MD5 digest of the password's bytes in the
            // platform default charset. A mismatch throws BaseException with an empty code before
            // any refund work starts. A null stored value also fails, since the digest is never
            // null.
            String userPassword = merchantUserInfoQuery.queryUserPassword(user.getMerchantUserId());
            if(!Objects.equals(userPassword, DigestUtils.md5DigestAsHex(request.getPassword().getBytes()))){
                throw new BaseException("", "密码错误");
            }
        }

        // The pay entry decides which PayService runs and is also echoed back as both payType and
        // refundType.
        PayEntryEnum payEntryEnum = PayEntryEnum.of(request.getPayEntry());
        PayTerminalEnum terminalEnum = PayTerminalEnum.of(request.getTerminal());
        RefundCommand refundCommand = RefundCommand.builder().amount(request.getAmount())
                .terminal(terminalEnum)
                .orderNumber(request.getOrderNumber())
                .pwd(request.getPassword())
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .userType(user.getUserType())
                .build();

        // The factory resolves one PayService implementation per pay entry. The refund call can
        // throw, and in that case no response is built.
        PayService payService = payServiceFactory.getPayService(payEntryEnum);
        RefundResultDTO result = payService.refund(refundCommand);

        // The resultCode is always SUCCESS here, since this point is reached only when refund
        // returned normally. The deduction score is narrowed to an int with intValue.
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
