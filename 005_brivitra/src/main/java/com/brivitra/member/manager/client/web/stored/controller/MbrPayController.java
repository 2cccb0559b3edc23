/*
 * Exposes the cashier-facing payment endpoints under /mbr/pay: placing WeChat orders, paying by
 * member card, payment code, face token or cash, closing and refunding orders, editing order
 * remarks and sending SMS verification codes to members. Each handler reads the logged-in user
 * from ThreadContext and copies its merchant and store identities into a command. It then asks
 * PayServiceFactory for the PayService matching a PayEntryEnum and maps the service result into a
 * response DTO. The newer receipt endpoints share covertGoods and covertPayResp. Ownership checks
 * compare the user's merchant id with the merchant id of the order or member being touched.
 */
package com.brivitra.member.manager.client.web.stored.controller;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.response.CamelResponse;
import com.brivitra.commons.response.ResponseUtils;
import com.brivitra.member.business.basic.ddd.application.MbrSmsApplication;
import com.brivitra.member.business.basic.ddd.query.MemberQuery;
import com.brivitra.member.business.basic.ddd.query.dto.MemberDTO;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTerminalEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.common.utils.StrUtils;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.stored.ddd.application.dto.MbrUniformOrdersResult;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.MbrOrderService;
import com.brivitra.member.business.stored.mvc.service.PayService;
import com.brivitra.member.business.stored.mvc.service.PayServiceFactory;
import com.brivitra.member.business.stored.mvc.service.command.OrderCommand;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;
import com.brivitra.member.manager.basic.web.controller.BaseController;
import com.brivitra.member.manager.basic.web.interceptor.Login;
import com.brivitra.member.manager.client.web.stored.request.CashPayRequest;
import com.brivitra.member.manager.client.web.stored.request.Goods;
import com.brivitra.member.manager.client.web.stored.request.MbrCardPayRequest;
import com.brivitra.member.manager.client.web.stored.request.MbrOrderEditRemarkRequest;
import com.brivitra.member.manager.client.web.stored.request.MbrPayOrderRequest;
import com.brivitra.member.manager.client.web.stored.request.MbrQuickPayRequest;
import com.brivitra.member.manager.client.web.stored.request.MbrUniformOrdersRequest;
import com.brivitra.member.manager.client.web.stored.request.RefundRequest;
import com.brivitra.member.manager.client.web.stored.request.ScanCodePayRequest;
import com.brivitra.member.manager.client.web.stored.response.MbrPayResponse;
import com.brivitra.member.manager.client.web.stored.response.ReceiptPayResponse;
import com.brivitra.member.manager.client.web.stored.response.RefundResponse;
import com.brivitra.member.manager.common.ThreadLocalUser;
import com.brivitra.microservice.common.Response;
import com.sun.jmx.snmp.ThreadContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 支付相关
 *
 */
@RestController
@Api(value = "支付", tags = "支付")
@RequestMapping(value = "/mbr/pay", produces = {"application/json;charset=UTF-8"})
public class MbrPayController extends BaseController {

    // Resolves the PayService for a PayEntryEnum; every order, pay, close and refund path below
    // goes through it, so the entry passed here decides which implementation runs.
    @Autowired
    private PayServiceFactory payServiceFactory;

    // Used only by uniformOrders, to find the member who owns a coupon from its verify code.
    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    // Loads member orders by id so undo and editRemark can check merchant ownership before acting.
    @Autowired
    private MbrOrderService mbrOrderService;

    // Raw-typed template; quickPay reads the member id stored as a String under the upper-cased
    // payment code.
    @Autowired
    private RedisTemplate redisTemplate;

    // Used by sendCode to load the member and check that it belongs to the caller's merchant.
    @Autowired
    private MemberQuery memberQuery;

    // Sends the SMS verification code to a member's mobile in sendCode.
    @Autowired
    private MbrSmsApplication mbrSmsApplication;
    /**
     * B扫C/公众号,产生会员微信支付的订单
     * @param request {@link MbrUniformOrdersRequest}
     */
    @ApiOperation(value = "会员统一下单接口(过期)",httpMethod = "POST")
    @RequestMapping(value = "/uniform-orders",method = RequestMethod.POST)
    @Login
    @Deprecated
    public com.brivitra.commons.response.CamelResponse<MbrUniformOrdersResult> uniformOrders(
            @Validated @RequestBody MbrUniformOrdersRequest request) {

        // The user is cast from the thread context entry stored under this key; if nothing is
        // stored there, the first user.getXxx call below throws NullPointerException.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");

        // The coupon code is optional; without one, mbrId stays null and the order is placed with
        // no member attached.
        String couponCode = request.getCouponCode();
        Long mbrId = null;
        if(StringUtils.isNotBlank(couponCode)) {
            // A coupon is located by its verify code, and its owner becomes the order's member, so
            // the coupon decides who the order belongs to.
            MbrHasCoupon mbrHasCoupon = this.mbrHasCouponRepository.fromVerifyCode(couponCode);
            if(mbrHasCoupon == null ) {
                // An unknown code aborts before any order is created, rather than silently
                // ordering without a member.
                throw new BaseException("", "卡券不存在");
            }
            mbrId = mbrHasCoupon.getMemberId().getId();
        }

        // Entry, pay type and order type are fixed here (WeChat, scan pay, consume); only amount
        // and coupon come from the request, and the identities come from the logged-in user.
        OrderCommand orderCommand = OrderCommand.builder().merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .amount(request.getAmount())
                .couponCode(couponCode)
                .mbrId(mbrId)
                .payEntry(PayEntryEnum.WXPAY)
                .payType(PayTypeEnum.SCAN_PAY)
                .type(MbrOrderType.CONSUME)
                .build();

        // The service is fetched for the same WXPAY entry the command carries, so command and
        // implementation agree.
        PayService payService = this.payServiceFactory.getPayService(PayEntryEnum.WXPAY);
        OrderResultDTO result = payService.order(orderCommand);
        // The mobile is null when no member is attached, so it is only masked when present.
        String memberMobile = result.getMemberMobile();
        MbrUniformOrdersResult ordersResult = MbrUniformOrdersResult.builder()
                .orderId(result.getOrderId())
                .orderNumber(result.getOrderNumber())
                .orderAmount(result.getOrderAmount())
                .needPayAmount(result.getNeedPayAmount())
                .couponAmount(result.getCouponDiscountAmount())
                .couponName(result.getCouponName())
                .couponType(result.getCouponType())
                .memberMobile(memberMobile == null ? null : StrUtils.encodeMobilePhone(memberMobile))
                .type(request.getType())
                .build();
        // The raw cast adapts the untyped successCamel result to the declared generic return type.
        return (CamelResponse) ResponseUtils.successCamel(ordersResult);
    }

    /**
     * 会员卡付款码支付
     */
    @ApiOperation("会员卡支付订单(过期)")
    @RequestMapping(value = "/pay-order", method = RequestMethod.POST)
    @Login
    @Deprecated
    public com.brivitra.commons.response.CamelResponse<MbrPayResponse> payOrder(@Validated @RequestBody MbrPayOrderRequest request) {
        // This pays an order that already exists: the command carries the order number and the
        // auth code, but no amount.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PayEntryEnum payEntry = PayEntryEnum.MSCARDPAY;
        // The terminal code from the request is mapped to an enum once and reused for both the
        // command and the response.
        PayTerminalEnum terminalEnum = PayTerminalEnum.of(request.getPayTerminal());

        // MICRO_PAY with the card entry means the auth code presented by the member is charged
        // against the member card for the numbered order.
        PayCommand payCommand = PayCommand.builder()
                .payTerminal(terminalEnum)
                .payCode(request.getAuthCode())
                .payEntry(payEntry)
                .payType(PayTypeEnum.MICRO_PAY)
                .orderNumber(request.getOrderNumber())
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .build();
        PayService payService = this.payServiceFactory.getPayService(payEntry);
        PayResultDTO payResult = payService.pay(payCommand);
        String mobile = payResult.getMobile();
        // Balance and score in the response are the post-trade values from the service result, not
        // values read before payment.
        MbrPayResponse resp = MbrPayResponse.builder()
                .resultCode("SUCCESS")
                .payType(payEntry.value)
                .payTerminal(terminalEnum.value)
                .payStatus(payResult.getPayStatus())
                .orderNumber(payResult.getOrderNumber())
                .payTime(payResult.getPayTime())
                .totalFee(payResult.getTotalAmount())
                .realPayFee(payResult.getRealPayAmount())
                .discountFee(payResult.getDiscountAmount())
                .memberId(payResult.getMemberId())
                .mobile(StrUtils.encodeMobilePhone(mobile))
                .score(payResult.getScore())
                .availableBalance(payResult.getPostTradeBalance())
                .availableScore(payResult.getPostTradeScore())
                .storeName(StringUtils.defaultIfBlank(user.getStoreName(), "商户主账号"))
                .cashierName(user.getRealname())
                .build();
        return (CamelResponse) ResponseUtils.successCamel(resp);
    }

    /**
     * 会员卡快捷支付
     */
    @ApiOperation("会员卡快捷支付(过期)")
    @RequestMapping(value = "/quick-pay", method = RequestMethod.POST)
    @Login
    @Deprecated
    public com.brivitra.commons.response.CamelResponse<MbrPayResponse> quickPay(@RequestBody @Validated MbrQuickPayRequest request) {
        // Either a payment code, or both the last four mobile digits and a member id, must
        // identify the member.
        String authCode = request.getAuthCode();

        // 付款码和(会员手机号码 + 会员ID)至少有一个传
        boolean verify = StringUtils.isBlank(authCode) &&
                (StringUtils.isBlank(request.getMemberMobileLast4()) || null == request.getMemberId());

        // verify is true only when the code is blank and either half of the pair is missing; e.g.
        // blank code, last4 "1234", memberId null gives true and throws, while a non-blank code
        // always passes.
        if (verify) {
            throw new MemberPaymentException("", "(会员付款码不能为空)或(会员Id和会员手机号码后4位不能为空)");
        }

        if (StringUtils.isNotBlank(authCode)) {
            // The Redis key is the upper-cased code, so a lower-case code from the scanner still
            // matches; the stored value is the member id as a String.
            String mbrIdStr = (String) redisTemplate.opsForValue().get(authCode.toUpperCase());

            if (StringUtils.isBlank(mbrIdStr)) {
                // A missing or expired key yields null, which isBlank treats as invalid, so a
                // stale payment code is rejected here.
                throw new BaseException("", "无效的会员付款码");
            }
            // The id resolved from the code overwrites any memberId sent in the request, so the
            // code wins; a non-numeric stored value would make Long.valueOf throw
            // NumberFormatException.
            request.setMemberId(Long.valueOf(mbrIdStr));
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PayEntryEnum payEntry = PayEntryEnum.MSCARDPAY;
        PayTerminalEnum payTerminal = PayTerminalEnum.of(request.getPayTerminal());

        // payCode keeps the code as sent rather than upper-cased, and SCAN_PAY is used here
        // instead of the MICRO_PAY used by payOrder.
        PayCommand payCommand = PayCommand.builder()
                .amount(request.getAmount()) // 订单金额
                .mbrId(request.getMemberId()) // 会员Id
                .payTerminal(payTerminal) // 支付终端
                .couponCode(request.getCouponCode())
                .payCode(authCode) // 会员付款码
                .mbrMobileLast4(request.getMemberMobileLast4())
                .payEntry(payEntry)
                .payType(PayTypeEnum.SCAN_PAY)
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .build();
        PayService payService = this.payServiceFactory.getPayService(payEntry);
        PayResultDTO payResult = payService.pay(payCommand);
        // Builds the same response shape as payOrder, including the fallback store label.
        MbrPayResponse resp = MbrPayResponse.builder()
                .resultCode("SUCCESS")
                .payType(payEntry.value)
                .payTerminal(payTerminal.value)
                .payStatus(payResult.getPayStatus())
                .orderNumber(payResult.getOrderNumber())
                .payTime(payResult.getPayTime())
                .totalFee(payResult.getTotalAmount())
                .realPayFee(payResult.getRealPayAmount())
                .discountFee(payResult.getDiscountAmount())
                .memberId(payResult.getMemberId())
                .mobile(StrUtils.encodeMobilePhone(payResult.getMobile()))
                .score(payResult.getScore())
                .availableBalance(payResult.getPostTradeBalance())
                .availableScore(payResult.getPostTradeScore())
                .storeName(StringUtils.defaultIfBlank(user.getStoreName(), "商户主账号"))
                .cashierName(user.getRealname())
                .build();
        return (CamelResponse) ResponseUtils.successCamel(resp);
    }

    // Looks the order up by id, refuses missing orders and orders of another merchant, then closes
    // it by order number. The close always goes through the member-card service, whatever entry
    // the order was paid with.
    @RequestMapping(value = "/undo/{id}", method = RequestMethod.POST)
    @Login
    @ApiOperation("订单撤销接口,只能撤销会员卡的支付订单(过期)")
    @Deprecated
    public Response undo(
            @ApiParam("会员订单Id") @PathVariable Long id) {
        // 查询一条消费记录
        MbrOrderDTO mbrOrderDTO = mbrOrderService.get(id);
        if (mbrOrderDTO == null) {
            throw new BaseException("", "订单不存在");
        }
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        // Objects.equals treats two null merchant ids as equal, so the check only rejects ids that
        // actually differ.
        if (!Objects.equals(user.getMerchantId(), mbrOrderDTO.getMerchantId())) {
            throw new BaseException("", "操作非法!");
        }

        PayService payService = this.payServiceFactory.getPayService(PayEntryEnum.MSCARDPAY);
        payService.orderClose(mbrOrderDTO.getOrderNumber());
        return com.brivitra.microservice.common.ResponseUtils.success();
    }


    // Missing orders and orders of another merchant produce the same message, so a caller cannot
    // tell a foreign order id from a nonexistent one.
    @ApiOperation("会员消费记录--编辑备注")
    @RequestMapping(value = "/edit-remark",method = RequestMethod.POST)
    @Login
    public Response editRemark(@Validated @RequestBody MbrOrderEditRemarkRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MbrOrderDTO owner = this.mbrOrderService.get(request.getId());
        if (owner == null || !Objects.equals(user.getMerchantId(), owner.getMerchantId())) {
            throw new BaseException("", "订单不存在");
        }
        // The remark is written only after the ownership check above has passed.
        this.mbrOrderService.editRemark(request.getId(),request.getRemark());
        return com.brivitra.microservice.common.ResponseUtils.success();
    }
    /**
     * 会员卡收款
     */
    @ApiOperation(value = "会员卡收款(新)",notes = "1.人脸登录后,以会员手机号后4位为支付凭证<br/>" +
            "2.手机号登录,先向会员手机短信验证码,以验证码为支付凭证")
    @RequestMapping(value = "/mbr-card", method = RequestMethod.POST)
    @Login
    public Response<ReceiptPayResponse> mbrCard(@Validated @RequestBody MbrCardPayRequest request) {
        // Member-card receipt: the entry is fixed to the card, while the pay type comes from the
        // request through PayTypeEnum.of.
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PayTerminalEnum payTerminal = PayTerminalEnum.of(request.getPayTerminal());
        // Null when the request has no goods, see covertGoods.
        List<PayCommand.BuyGoods> buyGoods = covertGoods(request.getGoodsList());

        PayEntryEnum payEntry = PayEntryEnum.MSCARDPAY;
        // amount, realPayAmount and changeRealPayAmount are passed through unchanged; this
        // controller does not reconcile them, and the pay service receives all three.
        PayCommand payCommand = PayCommand.builder()
                .amount(request.getAmount())
                .realPayAmount(request.getRealPayAmount())
                .changeRealPayAmount(request.getChangeRealPayAmount())
                .mbrId(request.getMbrId())
                .mbrMobileLast4(request.getMemberMobileLast4())
                .payTerminal(payTerminal)
                .payCode(request.getAuthCode())
                .couponCode(request.getCouponCode())
                .buyGoodsList(buyGoods)
                .payEntry(payEntry)
                .payType(PayTypeEnum.of(request.getPayType()))
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .remark(request.getRemark())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .build();
        // This call performs the payment itself, not only the mapping to the response.
        ReceiptPayResponse resp = covertPayResp(payEntry,payCommand,user);
        return com.brivitra.microservice.common.ResponseUtils.success(resp);
    }

    // Takes a payment either from a scanned payment code or from a face token. At least one must
    // be present, and when both are sent the face token decides the entry and is used as the pay
    // code.
    @ApiOperation(value = "扫码收款(微信/支付宝)(新)---兼容刷脸支付",notes = "B扫C,暂只支持微信/支付宝付款码")
    @RequestMapping(value = "/scan-code", method = RequestMethod.POST)
    @Login
    public Response<ReceiptPayResponse> scanCode(@Validated @RequestBody ScanCodePayRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PayEntryEnum payEntry;
        String authCode = request.getAuthCode();
        String ftoken = request.getFtoken();

        // Blank covers null, empty and whitespace, so a request with only spaces in both fields is
        // rejected here.
        if(StringUtils.isBlank(ftoken) && StringUtils.isBlank(authCode)){
            throw new BaseException("","authCode和ftoken至少上传一个");
        }
        //微信和支付宝
        if(StringUtils.isBlank(ftoken)){
            // The entry is derived from the code or token itself; e.g. authCode "A" with ftoken
            // "F" takes the face branch using "F", and only a blank ftoken falls back to authCode.
            payEntry = PayEntryEnum.autoDistinguishToScanPay(authCode);
        }else {
            payEntry = PayEntryEnum.autoDistinguishToFacePay(ftoken);
        }

        PayTerminalEnum payTerminal = PayTerminalEnum.of(request.getPayTerminal());
        List<PayCommand.BuyGoods> buyGoods = covertGoods(request.getGoodsList());

        PayCommand payCommand = PayCommand.builder()
                .amount(request.getAmount())
                .realPayAmount(request.getRealPayAmount())
                .changeRealPayAmount(request.getChangeRealPayAmount())
                .mbrId(request.getMbrId())
                .payTerminal(payTerminal)
                .couponCode(request.getCouponCode())
                .payCode(StringUtils.isBlank(ftoken)?authCode:ftoken)
                .buyGoodsList(buyGoods)
                .payEntry(payEntry)
                .payType(PayTypeEnum.of(request.getPayType()))
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .remark(request.getRemark())
                .storeUserId(user.getStoreUserId())
                .searchIndex(request.getSearchIndex()) //订单搜索ID
                .build();

        ReceiptPayResponse resp = covertPayResp(payEntry,payCommand,user);
        return com.brivitra.microservice.common.ResponseUtils.success(resp);
    }

    // Cash receipt: entry and pay type are fixed to cash, and no pay code is set because there is
    // no credential to verify.
    @ApiOperation(value = "现金收款",notes = "直接支付完成,不找零")
    @RequestMapping(value = "/cash",method = RequestMethod.POST)
    @Login
    public Response<ReceiptPayResponse> cash(@Validated @RequestBody CashPayRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PayTerminalEnum payTerminal = PayTerminalEnum.of(request.getPayTerminal());
        List<PayCommand.BuyGoods> buyGoods = covertGoods(request.getGoodsList());

        PayEntryEnum payEntry = PayEntryEnum.CASHPAY;
        PayCommand payCommand = PayCommand.builder()
                .amount(request.getAmount())
                .realPayAmount(request.getRealPayAmount())
                .changeRealPayAmount(request.getChangeRealPayAmount())
                .mbrId(request.getMbrId())
                .payTerminal(payTerminal)
                .couponCode(request.getCouponCode())
                .buyGoodsList(buyGoods)
                .payEntry(payEntry)
                .payType(PayTypeEnum.CASH_PAY)
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .remark(request.getRemark())
                .storeUserId(user.getStoreUserId())
                .build();
        // Goes through the same covertPayResp path as the card and scan receipts, so the response
        // shape matches theirs.
        ReceiptPayResponse resp = covertPayResp(payEntry,payCommand,user);

        return com.brivitra.microservice.common.ResponseUtils.success(resp);
    }

    // Resolves the service for the entry, charges the command and wraps the result with the
    // cashier and entry. Any exception from pay propagates to the caller, and no response is
    // built.
    private ReceiptPayResponse covertPayResp(PayEntryEnum payEntry, PayCommand payCommand, ThreadLocalUser user) {
        PayService payService = this.payServiceFactory.getPayService(payEntry);
        PayResultDTO payResult = payService.pay(payCommand);
        return ReceiptPayResponse.from(user,payResult,payEntry);
    }

    // Returns null, not an empty list, when goodsList is null or empty, so PayCommand then carries
    // a null buyGoodsList; otherwise each Goods is converted in order with Goods::convert.
    private List<PayCommand.BuyGoods> covertGoods(List<Goods> goodsList) {
        List<PayCommand.BuyGoods> buyGoods = null;
        if (!CollectionUtils.isEmpty(goodsList)) {
            buyGoods = goodsList.stream().map(Goods::convert).collect(Collectors.toList());
        }
        return buyGoods;
    }

    // Refunds through the service chosen by the payEntry the client sends, so that value must
    // match how the order was paid. The command carries the refund password and the user's type
    // alongside the merchant and store identities.
    @ApiOperation(value = "退款接口(新)", notes = "退款接口")
    @RequestMapping(value = "/refund", method = RequestMethod.POST)
    @Login
    public Response<RefundResponse> refund(@Validated @RequestBody RefundRequest request) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        PayEntryEnum payEntryEnum = PayEntryEnum.of(request.getPayEntry());
        PayTerminalEnum terminalEnum = PayTerminalEnum.of(request.getRefundTerminal());
        RefundCommand refundCommand = RefundCommand.builder()
                .amount(request.getRefundAmount())
                .terminal(terminalEnum)
                .orderNumber(request.getOrderNumber())
                .pwd(request.getPwd())
                .merchantId(user.getMerchantId())
                .merchantUserId(user.getMerchantUserId())
                .storeId(user.getStoreId())
                .storeUserId(user.getStoreUserId())
                .userType(user.getUserType())
                .build();

        PayService payService = this.payServiceFactory.getPayService(payEntryEnum);
        // The refund result supplies amounts, refund number, entry and post-refund balances; the
        // response echoes the order number from the request rather than from the result.
        RefundResultDTO result = payService.refund(refundCommand);

        RefundResponse resp = RefundResponse.builder()
                .refundAmount(result.getAmount())
                .totalRefundAmount(result.getTotalAmount())
                .operator(user.getRealname())
                .storeName(StringUtils.defaultIfBlank(user.getStoreName(),"商户主账号"))
                .merchantName(user.getMerchantName())
                .orderNumber(request.getOrderNumber())
                .refundNumber(result.getRefundNumber())
                .refundEntry(result.getRefundType()) // 返回退款的入口
                .refundTime(result.getRefundTime())
                .deductionScore(result.getDeductionScore()) // 退还积分
                .mbrMobile(StrUtils.encodeMobilePhone(result.getMemberMobile()))
                .mbrCardBalance(result.getAvailableBalance())
                .scoreBalance(result.getAvailableScore())
                .build();

        return com.brivitra.microservice.common.ResponseUtils.success(resp);
    }

    // Unlike the other handlers, failures here come back as error responses instead of thrown
    // exceptions. The member must exist and belong to the caller's merchant before any SMS is
    // sent.
    @ApiOperation(value = "向会员发送支付验证码(会员卡收款)",notes = "会员使用手机号码登录后,使用会员卡收款时需要发送短信验证码确认身份")
    @RequestMapping(value = "/send-code/{mbrId}",method = RequestMethod.POST)
    @Login
    public Response<Boolean> sendCode(@ApiParam(value = "会员Id",example = "2360",required = true) @PathVariable Long mbrId) {
        ThreadLocalUser user = (ThreadLocalUser) ThreadContext.get("current_login_user_key");
        MemberDTO memberDTO = this.memberQuery.queryByMemberId(mbrId);
        if (memberDTO == null) {
            return com.brivitra.microservice.common.ResponseUtils.error("","会员不存在");
        }
        // This check stops a cashier from sending codes to members of another merchant.
        if (!Objects.equals(user.getMerchantId(),memberDTO.getMerchantId())) {
            return com.brivitra.microservice.common.ResponseUtils.error("","操作非法!");
        }

        // The code goes to the mobile stored on the member record, never to a number taken from
        // the request.
        this.mbrSmsApplication.sendMobileVerifyCode(memberDTO.getMobile());

        return com.brivitra.microservice.common.ResponseUtils.success();

    }
}
