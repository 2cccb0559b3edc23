/*
 * Handles member order refunds under /api/mbr/refund. The handler first re-checks the operator's
 * password against the stored hash. It then copies merchant, user, order, amount and terminal data
 * into an MbrRefundCommand, adding merchant or store location fields according to the user's type.
 * The command goes to MbrRefundApplication, and its result is returned through
 * ResponseUtils.successCamel.
 */
package com.brivitra.mbrmanager.controller.member.web;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.Response;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.web.MbrRefundRequest;
import com.brivitra.member.application.MbrRefundApplication;
import com.brivitra.member.application.command.MbrRefundCommand;
import com.brivitra.member.application.result.MbrRefundResult;
import com.brivitra.member.query.MerchantUserInfoQuery;
import com.sun.jmx.snmp.ThreadContext;

import java.util.Objects;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.DigestUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员模块
 *
 */
@RestController
@RequestMapping(value = "/api/mbr/refund",produces={"application/json"})
public class MbrRefundController extends BaseController {

    // The logger is named pay rather than after this class.
    private static final Logger log = LoggerFactory.getLogger("pay");
    @Autowired
    private MbrRefundApplication mbrRefundApplication;

    @Autowired
    private MerchantUserInfoQuery merchantUserInfoQuery;

    /**
     * 会员订单退款
     */
    @RequestMapping(value = "")
    @Login
    public Response refund(@RequestBody @Validated MbrRefundRequest refund, HttpSession session){
        // Needs the user entry stored under current_login_user_key in this thread; both the
        // password check and the command use it.
        ThreadLocalUser user= (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // 1. 构建退款对象
        MbrRefundCommand command = buildRefundCommand(user, refund);
        // 2. 执行退款逻辑并返回退款信息
        MbrRefundResult result = mbrRefundApplication.refund(command);
        return ResponseUtils.successCamel(result);
    }

    /**
     * 构建支付退款对象
     */
    private MbrRefundCommand buildRefundCommand(ThreadLocalUser user, MbrRefundRequest refund) {
        //校验当前用户密码
        String userPassword = merchantUserInfoQuery.queryUserPassword(user.getMerchantUserId());
        // The entered password is hashed as MD5 hex over its bytes in the platform default charset
        // and compared with the stored value. Objects.equals turns a null stored password into a
        // mismatch rather than an exception.
        if(!Objects.equals( userPassword, DigestUtils.md5DigestAsHex(refund.getPassword().getBytes()))){
            // A wrong password aborts before any command exists, so nothing reaches the refund
            // application.
            throw new  BaseException("","密码错误");
        }
        MbrRefundCommand command = new MbrRefundCommand();
        command.setMerchantId(user.getMerchantId());
        command.setMerchantUserId(user.getMerchantUserId());
        command.setUserType(user.getUserType());
        command.setOrderNumber(refund.getOrderNumber());
        command.setAmount(refund.getAmount());
        // The request's terminal code is mapped to a PayTerminal value.
        command.setTerminal(PayTerminal.getPayTerminal(refund.getTerminal()));
        // User type 0 gets the merchant address. Types 1 and 2 both get store id, store user id
        // and store address. Any other type gets none of these location fields.
        switch (user.getUserType()) {
            case 0:
                //商家
                command.setMerchantAddress(user.getMerchantAddress());
                break;
            case 1:
            case 2:
                //门店
                command.setStoreId(user.getStoreId());
                command.setStoreUserId(user.getStoreUserId());
                command.setStoreAddress(user.getStoreAddress());
                break;
            default:
                break;
        }
        return command;
    }

}
