/*
 * Takes a stored-value member-card payment from a double-screen terminal, but only after a
 * face-recognition check for that member. The request is turned away if its pay entry is not
 * member-card stored value, if the member cannot be found, or if the face-recognition record bound
 * to the request's token does not show the member as authenticated. Merchant, store and store-user
 * ids come from the logged-in user in the thread context, not from the request body. The pay
 * result is mapped into the response, and the face-recognition record is cleared only after the
 * payment call returns.
 */
package com.brivitra.mbrmanager.controller.member.ai.face;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.mbrmanager.common.ThreadLocalUser;
import com.brivitra.mbrmanager.controller.BaseController;
import com.brivitra.mbrmanager.interceptor.Login;
import com.brivitra.mbrmanager.request.member.ai.face.PayRequest;
import com.brivitra.mbrmanager.response.member.ai.face.PayResponse;
import com.brivitra.mbrmanager.service.FaceRecognitionRedisService;
import com.brivitra.member.application.MbrPayApplication;
import com.brivitra.member.application.command.MbrWebPagePayCommand;
import com.brivitra.member.application.result.MbrPayOrderResult;
import com.brivitra.member.query.MemberQuery;
import com.brivitra.member.query.dto.MemberDTO;
import com.brivitra.member.share.order.exception.MemberPaymentException;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/app/member/ai/face/consumer", produces = "application/json")
@Api(value = "用户端 - 支付管理", tags = { "用户端 - 支付管理" })
public class PayController extends BaseController {

    @Autowired
    private MemberQuery memberQuery;
    @Autowired
    private MbrPayApplication mbrPayApplication;
    @Autowired
    private FaceRecognitionRedisService faceRecognitionRedisService;

    @RequestMapping(value = "/pay", method = RequestMethod.POST)
    @ResponseBody
    @Login
    @ApiOperation(value = "支付", notes = "支付")
    public CamelResponse<PayResponse> pay(@Validated @RequestBody PayRequest payRequst, HttpServletRequest request) throws Exception {

        PayEntry payEntry = PayEntry.getPayEntry(payRequst.getPayEntry());
        // Calling equals on the constant means a code that maps to no pay entry is also rejected
        // here, with the same message.
        if(!PayEntry.MSCARDPAY.equals(payEntry)){
            throw new MemberPaymentException("0000002","暂不支持会员卡储值支付以外的支付方式");
        }
        MemberDTO memberDTO = memberQuery.queryByMemberId(payRequst.getMemberId());
        if(memberDTO == null){
            throw new MemberPaymentException("0000002","当前会员不存在");
        }
        // The ids placed on the pay command below are read from this user, so a client cannot
        // choose the merchant or store it pays into.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        Long merchantId = user.getMerchantId();
        Long storeId = user.getStoreId();
        Long storeUserId = user.getStoreUserId();

        // init binds the service to this request's token header. It must run before
        // authenticatedMember and clear, which act on that token's record.
        faceRecognitionRedisService.init(request.getHeader("token"));
        if(!faceRecognitionRedisService.authenticatedMember(payRequst.getMemberId(), false)){
            throw new BaseException("0000002","未通过人脸识别校验或校验有效期已过");
        }
        MbrWebPagePayCommand command = new MbrWebPagePayCommand();
        command.setAmount(payRequst.getAmount());
        // No coupon is passed, so discounts can come only from whatever the pay application
        // applies on its own.
        command.setCouponCode(null);
        command.setMerchantId(merchantId);
        // The id is taken from the looked-up member rather than the request, so it is one the
        // query confirmed exists.
        command.setMemberId(memberDTO.getId());
        command.setPayTerminal(PayTerminal.DOUBLE_SCREEN_TERMINAL.code);
        command.setStoreId(storeId);
        command.setStoreUserId(storeUserId);

        MbrPayOrderResult mbrPayOrderResult =  mbrPayApplication.webPagePay(command);
        PayResponse payResponse = new PayResponse();
        // convertBean copies same-named properties. The three amount fields are set by hand below
        // because the result names them totalFee, discountFee and realPayFee.
        BeanUtils.convertBean(mbrPayOrderResult,payResponse);

        payResponse.setAmount(mbrPayOrderResult.getTotalFee());
        payResponse.setDiscountAmount(mbrPayOrderResult.getDiscountFee());
        payResponse.setRealPayAmount(mbrPayOrderResult.getRealPayFee());
        //清除redis里面的人脸识别信息
        faceRecognitionRedisService.clear();

        return ResponseUtils.successCamel(payResponse);
    }
}
