/*
 * Carries out member payments, recharges and refunds by posting requests to a remote client API
 * and recording each outcome in the member order tables. doPay and doRecharge pick a path from the
 * command's pay type. MICRO_PAY sends a request built by ctobPayRequest and returns a pending or
 * redirect result, while SCAN_PAY (and FACE_PAY for payments) sends a BTCRequest and marks the
 * order PAID only when the remote status matches. In each payment and recharge path the order row
 * is loaded or inserted before the remote call, and afterwards it is updated with the remote pay
 * number. doRefund finds the stored pay record by pay number, posts a refund, then updates the
 * order totals and inserts a refund row; all remote calls go through two helpers that copy headers
 * from the current HTTP request and turn failures into MemberPaymentException.
 */
package com.brivitra.member.business.stored.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.common.utils.RequestUtils;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrOrderRefund;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.mvc.service.AbstractPayService;
import com.brivitra.member.business.stored.mvc.service.Amount;
import com.brivitra.member.business.stored.mvc.service.PayContext;
import com.brivitra.member.business.stored.mvc.service.PreResult;
import com.brivitra.member.business.stored.mvc.service.RechargeContext;
import com.brivitra.member.business.stored.mvc.service.RefundContext;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;
import com.brivitra.member.business.stored.mvc.service.model.BTCRequest;
import com.brivitra.member.business.stored.mvc.service.model.BTCResponse;
import com.brivitra.member.business.stored.mvc.service.model.CTBRequest;
import com.brivitra.member.business.stored.mvc.service.model.CTBResponse;
import com.brivitra.member.business.stored.mvc.service.model.ClientApiResponse;
import com.brivitra.member.business.stored.mvc.service.model.RefundRequest;
import com.brivitra.member.business.stored.mvc.service.model.RefundResponse;
import com.brivitra.member.business.stored.mvc.service.model.WxMicroPayRequest;
import com.brivitra.member.business.stored.mvc.service.model.WxMicroPayResult;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Spring bean; the order mappers, order service and URL component it uses besides
 * mbrOrderPayDalMapper are not declared in this class, so they come from AbstractPayService.
 */
@Service
public class RemotePayServiceImpl extends AbstractPayService {
    private static final Logger log = LoggerFactory.getLogger(RemotePayServiceImpl.class);

    /**
     * Used only by doRefund to read the stored pay record by pay number; that record's id, not the
     * member order id, is what the refund request sends.
     */
    @Autowired
    private MbrOrderPayDalMapper mbrOrderPayDalMapper;

    /**
     * Lists WXPAY and ALIPAY as the pay entries this implementation handles, wrapped unmodifiable
     * so a caller cannot change the list.
     */
    @Override
    protected List<PayEntryEnum> supportPayEntry() {
        return Collections.unmodifiableList(Arrays.asList(PayEntryEnum.WXPAY,
                                                          PayEntryEnum.ALIPAY));
    }

    /**
     * Lists exactly the three pay types that doPay routes; any other type that reaches doPay is
     * rejected there.
     */
    @Override
    protected List<PayTypeEnum> supportPayType() {
        return Collections.unmodifiableList(Arrays.asList(PayTypeEnum.SCAN_PAY,
                                                          PayTypeEnum.MICRO_PAY,
                                                          PayTypeEnum.FACE_PAY));
    }

    /**
     * Lists CONSUME and RECHARGE as the order kinds handled, again as an unmodifiable list.
     */
    @Override
    protected List<MbrOrderType> supportOrderType() {
        return Collections.unmodifiableList(Arrays.asList(MbrOrderType.CONSUME,
                                                          MbrOrderType.RECHARGE));
    }

    /**
     * Dispatches on the command's pay type and stores the built result on the context rather than
     * returning it, so the caller reads it back from payContext.
     */
    @Override
    protected void doPay(PayContext payContext) {
        PayCommand command = payContext.getPayCommand();
        PayTypeEnum payType = command.getPayType();
        // MICRO_PAY goes through ctb, which leaves the order unpaid and answers with a pending or
        // redirect status.
        if (payType == PayTypeEnum.MICRO_PAY) {
            payContext.setPayResult(ctb(payContext));
        } else {
            if (payType == PayTypeEnum.SCAN_PAY || payType == PayTypeEnum.FACE_PAY) {
                payContext.setPayResult(btc(payContext));
            } else {
                // Any other pay type, including null, fails all three comparisons and is rejected
                // with a BaseException.
                throw new BaseException("", "not support");
            }
        }
    }

    /**
     * Pays an order in one synchronous call: reuses the context's order if there is one, otherwise
     * creates it, then posts a BTCRequest and records the order as paid only when the remote
     * status equals PAID's value.
     */
    private PayResultDTO btc(PayContext payContext) {
        PayCommand command = payContext.getPayCommand();
        MbrCoupon coupon = payContext.getCoupon();
        Amount amount = payContext.getAmount();
        InMember member = payContext.getMember();
        MbrOrderDTO order = payContext.getOrder();
        List<MbrOrderProDetailDTO> mbrOrderProDetailDTOS = null;
        // An existing order already has its product lines saved, so they are only read back; a new
        // order needs its row inserted and its SKUs saved against the new id.
        if (order != null) {
            mbrOrderProDetailDTOS = mbrOrder2DalMapper.findOrderProDetails(order.getId());
        } else {
            order = payContext.createNewOrder();
            InMbrOrder inMbrOrder = order.convert();
            // The generated id is read from inMbrOrder after the insert and copied to the DTO,
            // because the SKU save and the later selective update both key on order.getId().
            mbrOrder2DalMapper.insertSelective(inMbrOrder);
            order.setId(inMbrOrder.getId());
            mbrOrderProDetailDTOS = mbrOrderService.saveMbrOrderProSkuList(payContext.getSkus(),
                                                                           order.getId());
        }
        // outTradedNo is the order number and totalFee the order's paid amount, so the order must
        // exist before this request is built; the command's payCode is sent as the auth code.
        BTCRequest btcRequest = BTCRequest.builder()
                .authCode(command.getPayCode())
                .payTerminal(command.getPayTerminal().value)
                .outTradedNo(order.getOrderNumber())
                .payEntry(command.getPayEntry().value)
                .payType(command.getPayType().value)
                .totalFee(order.getPaidAmount())
                .searchIndex(command.getSearchIndex())
                .build();

        // Uses the helper that keeps the remote errCode, errMsg and data in MemberPaymentException
        // and, on a transport failure, tells the caller to check the order status instead of
        // retrying.
        BTCResponse btcResponse = requestClientApiInterfaceOptimize(mbrUrlComponent.getClientApiBTCUrl(),
                                                                    btcRequest,
                                                                    BTCResponse.class,
                                                                    builderHeaders("application/json;charset=UTF-8"),
                                                                    camelResponse -> camelResponse.getData());
        // A response that comes back but with any status other than PAID fails the payment; the
        // whole response is serialised into the message so the remote state is visible.
        if (!MbrOrderStatus.PAID.value.equals(btcResponse.getStatus())) {
            throw new BaseException("",String.format("支付未成功,请重试.{%1$s}",JSON.toJSONString(btcResponse)));
        }
        // Only the listed fields are set, so the selective update leaves the rest of the row
        // untouched; pay type is written as SCAN_PAY for both scan and face payments.
        MbrOrderDTO orderUpdate = MbrOrderDTO.builder()
                .id(order.getId())
                .orderPayNumber(btcResponse.getOrderNumber())
                .payEntry(btcResponse.getPayEntry())
                .payType(PayTypeEnum.SCAN_PAY.value)
                .status(MbrOrderStatus.PAID.value)
                .paidTime(btcResponse.getPayTime())
                .build();
        mbrOrder2DalMapper.updateByPrimaryKeySelective(orderUpdate.convert());
        // prePayResult is called only after the order update, and supplies the current score plus
        // post-trade score and balance for the result.
        PreResult preResult = prePayResult(payContext);
        // Amounts come from the context's Amount, not the remote response: totalAmount is the
        // order amount and realPayAmount what was charged after discount; a null coupon or member
        // gives a null couponName or mobile.
        return PayResultDTO.builder()
                .status(PayResultDTO.SUCCESS)
                .orderNumber(order.getOrderNumber())
                .orderPayNumber(btcResponse.getOrderNumber())
                .couponName(coupon == null ? null : coupon.getName())
                .payEntry(command.getPayEntry().value)
                .goods(mbrOrderProDetailDTOS)
                .payTerminal(btcResponse.getPayTerminal())
                .payStatus(btcResponse.getStatus())
                .payTime(btcResponse.getPayTime())
                .totalAmount(amount.getOrderAmount())
                .realPayAmount(amount.getRealNeedPayAmount())
                .discountAmount(amount.getDiscountAmount())
                .memberId(command.getMbrId())
                .mobile(member == null ? null : member.getMobile())
                .score(preResult.getCurrentScore())
                .postTradeScore(preResult.getPostTradeScore())
                .postTradeBalance(preResult.getPostTradeBalance())
                .build();
    }


    /**
     * Starts a payment that completes later: always creates and inserts a new order with its SKUs,
     * ignoring any order on the context, requests payment through ctobPayRequest, stores the
     * returned pay number and answers NEED_REDIRECT or PROCESSING with payStatus NOT_PAID.
     */
    private PayResultDTO ctb(PayContext payContext) {
        PayCommand command = payContext.getPayCommand();
        MbrCoupon coupon = payContext.getCoupon();
        Amount amount = payContext.getAmount();
        InMember member = payContext.getMember();
        MbrOrderDTO mbrOrderDTO = payContext.createNewOrder();
        InMbrOrder inMbrOrder = mbrOrderDTO.convert();
        mbrOrder2DalMapper.insertSelective(inMbrOrder);
        mbrOrderDTO.setId(inMbrOrder.getId());
        List<MbrOrderProDetailDTO> mbrOrderProDetailDTOS = mbrOrderService.saveMbrOrderProSkuList(payContext.getSkus(),
                                                                                                  inMbrOrder.getId());
        // The request carries the real payable amount from Amount, whereas btc sends the order's
        // paid amount.
        CTBResponse ctbResponse = ctobPayRequest(command, amount, member);
        boolean needRedirect = ctbResponse.getNeedRedirect();
        WxMicroPayResult wxResult = ctbResponse.getWxResult();
        // Only the pay number is written; the order status is not touched here, so it stays as
        // createNewOrder set it.
        MbrOrderDTO orderUpdate = MbrOrderDTO.builder()
                .id(inMbrOrder.getId())
                .orderPayNumber(wxResult.getOrderNumber())
                .build();
        mbrOrder2DalMapper.updateByPrimaryKeySelective(orderUpdate.convert());
        PreResult preResult = prePayResult(payContext);
        // With needRedirect true the caller gets the redirect URL, otherwise status is PROCESSING
        // and redirectUrl is null; payTime is set 5000 ms ahead of now rather than to a confirmed
        // time, since the order is still NOT_PAID.
        return PayResultDTO.builder()
                .status(needRedirect ? PayResultDTO.NEED_REDIRECT : PayResultDTO.PROCESSING)
                .redirectUrl(needRedirect ? ctbResponse.getRedirectUrl() : null)
                .payEntry(command.getPayEntry().value)
                .orderNumber(inMbrOrder.getOrderNumber())
                .orderPayNumber(wxResult.getOrderNumber())
                .orderId(inMbrOrder.getId())
                .couponName(coupon == null? null : coupon.getName())
                .wxResult(wxResult)
                .goods(mbrOrderProDetailDTOS)
                .payTerminal(command.getPayTerminal().value)
                .payStatus(MbrOrderStatus.NOT_PAID.value)
                .payTime(new Date(System.currentTimeMillis() + 5000L))
                .totalAmount(amount.getOrderAmount())
                .realPayAmount(amount.getRealNeedPayAmount())
                .discountAmount(amount.getDiscountAmount())
                .memberId(command.getMbrId())
                .mobile(member == null ? null : member.getMobile())
                .score(preResult.getCurrentScore())
                .postTradeScore(preResult.getPostTradeScore())
                .postTradeBalance(preResult.getPostTradeBalance())
                .build();
    }



    /**
     * Builds the request shared by ctb and the MICRO_PAY recharge path: a WxMicroPayRequest with
     * payer ids, amount and websocket id, wrapped in a CTBRequest with merchant and member data. A
     * null member sends a null memberId. qrcodeId is null when blank, otherwise parsed with
     * Long.valueOf, which throws NumberFormatException for non-numeric text such as "abc".
     */
    private CTBResponse ctobPayRequest(PayCommand command, Amount amount, InMember member) {
        WxMicroPayRequest wx = WxMicroPayRequest.builder()
                .amount(amount.getRealNeedPayAmount())
                .note("会员端下单")
                .openid(command.getOpenId())
                .payEntry(command.getPayEntry().value)
                .payTerminal(command.getPayTerminal().value)
                .spbillCreateIp("")
                .subAppid(command.getSubAppId())
                .subOpenid(command.getSubOpenId())
                .webSocketId(command.getWebsocketId())
                .build();

        CTBRequest ctbRequest = CTBRequest.builder()
                .memberId(member == null ? null : member.getId())
                .merchantId(command.getMerchantId())
                .merchantUserId(command.getMerchantUserId())
                .payEntry(command.getPayEntry().value)
                .qrcodeId(StringUtils.isBlank(command.getQrcodeId()) ? null : Long.valueOf(command.getQrcodeId()))
                .wx(wx)
                .build();
        // Uses the helper whose failure messages ask for a retry and which falls back to a default
        // message when the remote errMsg is blank.
        return requestClientApiInterface(mbrUrlComponent.getClientApiCTBUrl(),
                                         ctbRequest,
                                         CTBResponse.class,
                                         builderHeaders("application/json;charset=UTF-8"),
                                         camelResponse -> camelResponse.getData());
    }


    /**
     * Refunds part or all of a paid order through the remote API, then updates the order and
     * inserts a refund row. The remote refund is keyed by the pay record found from the order's
     * pay number, so that pay number must exist in the pay table.
     */
    @Override
    protected void doRefund(RefundContext refundContext) {
        RefundCommand command = refundContext.getRefundCommand();
        MbrOrderDTO order = refundContext.getMbrOrderDTO();
        BigDecimal currentRefundable = refundContext.getCurrentRefundable();

        BigDecimal amount = command.getAmount();
        // Earlier refunds are added to this one: with 30 already refunded and a request of 20, the
        // order's refundAmount becomes 50; a null earlier amount counts as zero.
        BigDecimal refundedAmount = order.getRefundAmount() == null ? BigDecimal.ZERO : order.getRefundAmount();
        BigDecimal totalRefundAmount = amount.add(refundedAmount);
        OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderNumber(order.getOrderPayNumber());

        RefundRequest refundRequest = new RefundRequest(orderPay.getId(),
                                                        amount,
                                                        command.getPwd(),
                                                        command.getMerchantUserId());
        // A remote failure throws here before any local write, so the order and refund tables
        // change only after the remote refund succeeded.
        RefundResponse resp = requestClientApiInterface(mbrUrlComponent.getClientApiRefundUrl(),
                                                        refundRequest,
                                                        RefundResponse.class,
                                                        builderHeaders("application/json;charset=UTF-8"),
                                                        camelResponse -> camelResponse.getData());
        MbrOrderDTO.MbrOrderDTOBuilder mbrOrderDTOBuilder = MbrOrderDTO.builder()
                .id(order.getId())
                .refundTime(resp.getRefundTime())
                .refundAmount(totalRefundAmount);
        // The status compares this request with the context's current refundable amount, not the
        // running total: with 50 refundable, a request of 50 (or more) gives REFUNDED and a
        // request of 20 gives PARTIAL_REFUNDED.
        if (amount.compareTo(currentRefundable) >= 0) {
            mbrOrderDTOBuilder.status(MbrOrderStatus.REFUNDED.value);
        } else {
            mbrOrderDTOBuilder.status(MbrOrderStatus.PARTIAL_REFUNDED.value);
        }
       MbrOrderDTO mbrOrderDTO  = mbrOrderDTOBuilder.build();
        mbrOrder2DalMapper.updateByPrimaryKeySelective(mbrOrderDTO.convert());
        // Each refund gets its own generated refund number and is stored as SUCCESSFUL, since
        // reaching this point means the remote call returned success.
        MbrOrderRefundDTO mbrOrderRefundDTO = MbrOrderRefundDTO.builder()
                .mbrOrderId(order.getId())
                .mbrRefundNumber(MbrRandomUtils.generateMbrRefundOrderNumber())
                .memberId(order.getMemberId())
                .refundAmount(amount)
                .refundTime(resp.getRefundTime())
                .terminal(command.getTerminal().value)
                .status(MbrOrderRefundStatus.SUCCESSFUL.value)
                .merchantId(command.getMerchantId())
                .merchantUserId(command.getMerchantUserId())
                .storeId(command.getStoreId())
                .storeUserId(command.getStoreUserId())
                .build();
        InMbrOrderRefund inMbrOrderRefund = mbrOrderRefundDTO.convert();
        mbrOrderRefund2DalMapper.insertSelective(inMbrOrderRefund);
        mbrOrderRefundDTO.setId(inMbrOrderRefund.getId());
        // preRefundResult is called after both writes and provides the available balance,
        // available score and deducted score for the result.
        PreResult preResult = preRefundResult(refundContext);
        // orderNumber is read from the loaded order, because the update DTO only has id, refund
        // time, refund amount and status set.
        RefundResultDTO resultDTO = RefundResultDTO.builder()
                .status(RefundResultDTO.SUCCESS)
                .orderNumber(order.getOrderNumber())
                .refundNumber(mbrOrderRefundDTO.getMbrRefundNumber())
                .orderPayRefundNumber(resp.getOrderPayRefundNumber())
                .amount(amount)
                .totalAmount(totalRefundAmount)
                .refundTime(resp.getRefundTime())
                .refundTerminal(command.getTerminal().value)
                .refundType(order.getPayEntry())
                .availableBalance(preResult.getPostTradeBalance())
                .availableScore(preResult.getPostTradeScore())
                .deductionScore(preResult.getCurrentScore())
                .memberMobile(refundContext.isMember() ? refundContext.getMember().getMobile() : null)
                .payStatus(mbrOrderDTO.getStatus())
                .payType(order.getPayEntry())// 支付方式即支付来源
                .build();
        // As in doPay, the result is handed back through the context instead of a return value.
        refundContext.setRefundResult(resultDTO);
    }

    /**
     * Closing an order is not offered by this implementation; every call throws
     * UnsupportedOperationException whatever the order number.
     */
    @Override
    public void orderClose(String orderNumber) {
        throw new UnsupportedOperationException();
    }

    /**
     * Creates and inserts a recharge order before choosing a pay path, so its id and order number
     * exist for both branches; the result is stored on rechargeContext.
     */
    @Override
    protected void doRecharge(RechargeContext rechargeContext) {
        RechargeCommand command = rechargeContext.getCommand();
        InMember member = rechargeContext.getMember();
        Amount amount = rechargeContext.getAmount();
        InMbrRechargeRule mbrRechargeRule = rechargeContext.getMbrRechargeRule();
        MbrOrderDTO mbrOrderDTO = rechargeContext.createNewOrder();
        InMbrOrder inMbrOrder = mbrOrderDTO.convert();
        mbrOrder2DalMapper.insertSelective(inMbrOrder);
        mbrOrderDTO.setId(inMbrOrder.getId());
        PayTypeEnum payType = command.getPayType();
        // A MICRO_PAY recharge accepts only WXPAY and reuses ctobPayRequest after converting the
        // recharge command to a PayCommand.
        if (payType == PayTypeEnum.MICRO_PAY) {
            if(!(PayEntryEnum.WXPAY == command.getPayEntry())){
                throw new BaseException("",String.format("C扫B充值暂不支持{%1$s}", command.getPayEntry()));
            }
            CTBResponse ctbResponse = ctobPayRequest(command.toPayCommand(), amount, member);
            // The status choice follows the same rule as ctb: NEED_REDIRECT with the redirect URL
            // when true, otherwise PROCESSING.
            Boolean needRedirect = ctbResponse.getNeedRedirect();
            WxMicroPayResult wxResult = ctbResponse.getWxResult();
            MbrOrderDTO orderUpdate = MbrOrderDTO.builder()
                    .id(inMbrOrder.getId())
                    .orderPayNumber(wxResult.getOrderNumber())
                    .build();
            mbrOrder2DalMapper.updateByPrimaryKeySelective(orderUpdate.convert());
            // This branch computes no balance or score figures, unlike the SCAN_PAY branch,
            // because the order has not been marked paid.
            RechargeResultDTO resut = RechargeResultDTO.builder()
                    .status(needRedirect ? RechargeResultDTO.NEED_REDIRECT : RechargeResultDTO.PROCESSING)
                    .redirectUrl(needRedirect ? ctbResponse.getRedirectUrl() : null)
                    .payType(command.getPayType().value)
                    .payEntry(command.getPayEntry().value)
                    .wxResult(wxResult)
                    .mbrOrderId(inMbrOrder.getId())
                    .orderNumber(inMbrOrder.getOrderNumber())
                    .build();
            rechargeContext.setRechargeResult(resut);
        } else {
            // A SCAN_PAY recharge mirrors btc: the order number and paid amount go into the
            // request, and the order is marked PAID only on a matching remote status.
            if (payType == PayTypeEnum.SCAN_PAY) {
                BTCRequest btcRequest = BTCRequest.builder()
                        .authCode(command.getPayCode())
                        .payTerminal(command.getPayTerminal().value)
                        .outTradedNo(mbrOrderDTO.getOrderNumber())
                        .payEntry(command.getPayEntry().value)
                        .totalFee(mbrOrderDTO.getPaidAmount())
                        .searchIndex(command.getSearchIndex())
                        .build();
                BTCResponse btcResponse = requestClientApiInterfaceOptimize(mbrUrlComponent.getClientApiBTCUrl(),
                                                                            btcRequest,
                                                                            BTCResponse.class,
                                                                            builderHeaders("application/json;charset=UTF-8"),
                                                                            camelResponse -> camelResponse.getData());
                if (!MbrOrderStatus.PAID.value.equals(btcResponse.getStatus())) {
                    throw new BaseException("",String.format("支付未成功,请重试.{%1$s}",JSON.toJSONString(btcResponse)));
                }
                MbrOrderDTO orderUpdate = MbrOrderDTO.builder()
                        .id(inMbrOrder.getId())
                        .orderPayNumber(btcResponse.getOrderNumber())
                        .payEntry(btcResponse.getPayEntry())
                        .payType(PayTypeEnum.SCAN_PAY.value)
                        .status(MbrOrderStatus.PAID.value)
                        .paidTime(btcResponse.getPayTime())
                        .build();
                mbrOrder2DalMapper.updateByPrimaryKeySelective(orderUpdate.convert());
                // preRechargeResult is called after the order is marked paid; the result below
                // also dereferences member and mbrRechargeRule directly, so both must be non-null
                // on this path.
                PreResult preResult = preRechargeResult(rechargeContext);
                // Operator and store name come from the remote response, gift amount and gift
                // score from the recharge rule, and rechargeAmount from the order amount.
                RechargeResultDTO result = RechargeResultDTO.builder()
                        .status(RechargeResultDTO.SUCCESS)
                        .operator(btcResponse.getRealname())
                        .storeName(btcResponse.getStoreName())
                        .mbrOrderId(inMbrOrder.getId())
                        .orderNumber(mbrOrderDTO.getOrderNumber())
                        .payType(command.getPayType().value)
                        .payEntry(command.getPayEntry().value)
                        .rechargeTime(btcResponse.getPayTime())
                        .rechargeAmount(amount.getOrderAmount())
                        .giftAmount(mbrRechargeRule.getGiftAmount())
                        .giftScore(mbrRechargeRule.getGiftScore())
                        .memberId(member.getId())
                        .mobile(member.getMobile())
                        .postTradeBalance(preResult.getPostTradeBalance())
                        .postTradeScore(preResult.getPostTradeScore())
                        .build();
                rechargeContext.setRechargeResult(result);
            } else {
                // FACE_PAY and any other type are rejected for recharges, after the order row has
                // already been inserted.
                throw new BaseException("", "not support");
            }

        }


    }

    /**
     * Builds outbound headers with the given content type and forwards the caller's token. When no
     * request is bound to the current thread, only the content type is set. If both token and
     * proxy-token are non-blank, proxy-token wins because it is set second under the same header
     * name token.
     */
    private HttpHeaders builderHeaders(String contenType) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set(HttpHeaders.CONTENT_TYPE, contenType);
       ServletRequestAttributes requestAttributes
                = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (requestAttributes != null) {
            HttpServletRequest request = requestAttributes.getRequest();
            if (request != null) {
                String token = request.getHeader("token");
                if (StringUtils.isNotBlank(token)) {
                    httpHeaders.set("token", token);
                }
                String proxyToken = request.getHeader("proxy-token");
                if (StringUtils.isNotBlank(proxyToken)) {
                    httpHeaders.set("token", proxyToken);
                }
            }

        }

        return httpHeaders;
    }


    /**
     * Posts the request and has the body read as ClientApiResponse whose data is of responseClass,
     * using a Jackson parametric type, then returns the function applied to that response.
     * Transport failures and responses whose success() is false both throw MemberPaymentException,
     * with a separate message for socket timeouts.
     */
    private  <R, P> R requestClientApiInterface(String url, P request, Class responseClass,
                                               HttpHeaders httpHeaders, Function<ClientApiResponse, R> function) {
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(ClientApiResponse.class,
                                                                                  new Class[]{responseClass});
        RequestUtils.ReqResponse<ClientApiResponse<CTBResponse>> reqResponse = RequestUtils.postForObject(url,
                                                                                                  request,
                                                                                                  httpHeaders,
                                                                                                  javaType);
        // Two failure levels are told apart: isSuccess false means the HTTP call itself failed,
        // while data.success() false means the remote API answered with an error.
        if (reqResponse.isSuccess()) {
            ClientApiResponse data = reqResponse.getData();
            if (data.success()) {
                return function.apply(data);
            } else {
                log.warn("请求支付失败,请重试.{}", JSON.toJSONString(reqResponse));
                // The remote errMsg is shown when non-blank, otherwise a default retry message;
                // the remote error code is not passed on.
                throw new MemberPaymentException("",StringUtils.defaultIfBlank(data.getErrMsg(),"请求支付失败,请重试"));
            }
        } else {
            if (reqResponse.isSocketTimeout()) {
                throw new MemberPaymentException("","请求支付超时,请重试");
            } else {
                log.warn("请求支付失败,请重试.{}", JSON.toJSONString(reqResponse));
                throw new MemberPaymentException("","请求支付失败,请重试");
            }

        }


    }


    /**
     * Same flow as requestClientApiInterface, but a business failure keeps the remote errCode,
     * errMsg and data in the exception, and transport failures tell the caller to check the order
     * status instead of retrying.
     */
    private  <R, P> R requestClientApiInterfaceOptimize(String url, P request, Class responseClass,
                                                HttpHeaders httpHeaders, Function<ClientApiResponse, R> function) {
        JavaType javaType = TypeFactory.defaultInstance().constructParametricType(ClientApiResponse.class,
                                                                                  new Class[]{responseClass});
        RequestUtils.ReqResponse<ClientApiResponse<BTCResponse>> reqResponse = RequestUtils.postForObject(url,
                                                                                                  request,
                                                                                                  httpHeaders,
                                                                                                  javaType);
        if (reqResponse.isSuccess()) {
            ClientApiResponse data = reqResponse.getData();
            if (data.success()) {
                return function.apply(data);
            } else {
                log.warn("请求支付失败,请重试.{}", JSON.toJSONString(reqResponse));
                throw new MemberPaymentException(data.getErrCode(),data.getErrMsg(),data.getData());
            }
        } else {
            // A timeout throws without logging, unlike other transport failures, which are logged
            // with the full response first.
            if (reqResponse.isSocketTimeout()) {
                throw new MemberPaymentException("","系统超时，请确认订单状态");
            }
            log.warn("系统错误，请确认订单状态.{}", JSON.toJSONString(reqResponse));
            throw new MemberPaymentException("","系统错误，请确认订单状态");

        }


    }

    /**
     * Only constructs an instance outside Spring, so no fields are injected and no payment method
     * runs.
     */
    public static void main(String[] args) {
        new RemotePayServiceImpl();
    }

}
