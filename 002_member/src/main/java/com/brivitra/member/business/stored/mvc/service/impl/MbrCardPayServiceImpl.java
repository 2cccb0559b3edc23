/*
 * Pays consumption orders from a member's stored card balance. doPay first verifies the member by
 * SMS code, member pay code or phone suffix, depending on the pay type and on whether an order
 * exists. It then deducts the balance through payBanlance, and either marks the existing order
 * paid or inserts a new paid order with its SKU lines, storing a PayResultDTO on the context.
 * postPay runs the base post-processing, then publishes the result over Redis pub/sub: for scan
 * pay with a long pay code, and for micro pay with a websocket id. Refunds use refundMerge, and
 * recharge is rejected.
 */
package com.brivitra.member.business.stored.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.commons.sms.SMSUtils;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.domain.stardard.MbrPaymentResult;
import com.brivitra.member.business.stored.mvc.service.AbstractPayService;
import com.brivitra.member.business.stored.mvc.service.Amount;
import com.brivitra.member.business.stored.mvc.service.PayContext;
import com.brivitra.member.business.stored.mvc.service.PreResult;
import com.brivitra.member.business.stored.mvc.service.RechargeContext;
import com.brivitra.member.business.stored.mvc.service.RefundContext;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderProDetailDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.model.OrderPayEvent;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class MbrCardPayServiceImpl extends AbstractPayService {

    private static final Logger log = LoggerFactory.getLogger(MbrCardPayServiceImpl.class);

    /**
     * Resolves a member pay code to the member id it was issued for, in checkMbrPayCode.
     */
    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    /**
     * Used both for the SMS code checks and for the Redis channel publishes in postPay.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    @Override
    protected List<PayEntryEnum> supportPayEntry() {
        return Collections.unmodifiableList(Arrays.asList(PayEntryEnum.MSCARDPAY));
    }

    @Override
    protected List<PayTypeEnum> supportPayType() {
        // Three pay types are accepted, and doPay verifies each of them differently.
        return Collections.unmodifiableList(Arrays.asList(PayTypeEnum.MICRO_PAY, PayTypeEnum.SCAN_PAY, PayTypeEnum.FACE_PAY));
    }

    @Override
    protected List<MbrOrderType> supportOrderType() {
        // Card balance pays consumption orders only; recharge orders are not listed.
        return Collections.unmodifiableList(Arrays.asList(MbrOrderType.CONSUME));
    }

    @Override
    protected void doPay(PayContext payContext) {
        PayCommand command = payContext.getPayCommand();
        MbrCoupon coupon = payContext.getCoupon();
        MbrOrderDTO order = payContext.getOrder();
        InMember member = payContext.getMember();
        Amount amount = payContext.getAmount();
        // member is dereferenced here without a null check, so card pay needs a member in the
        // context.
        final Long memberId = member.getId();
        MbrAccountDTO mbrAccountDTO = null;
        List<MbrOrderProDetailDTO> mbrOrderProDetailDTOS = null;
        PayTypeEnum payType;
        // Used as the paid time for an existing order and as the result's payTime in both
        // branches.
        Date paidTime = new Date();
        // An existing order is charged its stored paid amount, and only scan pay is verified.
        // Without an order, every type except face pay is verified, and the real amount still
        // needed from the Amount is charged.
        if (order != null) {
            payType = command.getPayType();
            // 主扫付款，需验证会员付款码
            if (PayTypeEnum.SCAN_PAY == payType) {
                // 验证会员信息
                payCheck(command, member);
            }
            // The deduction happens before the order row is updated, so a failed balance check
            // leaves the order unchanged.
            mbrAccountDTO = payBanlance(order.getPaidAmount(), memberId);
            // Only the payment columns are set, so the selective update leaves the other columns
            // as they are; the DTO is then brought in line for building the result.
            InMbrOrder in = new InMbrOrder();
            in.setId(order.getId());
            in.setPayEntry(command.getPayEntry().value);
            in.setPayType(command.getPayType().value);
            in.setPayTerminal(command.getPayTerminal().value);
            in.setStatus(MbrOrderStatus.PAID.value);
            in.setPaidTime(paidTime);
            mbrOrder2DalMapper.updateByPrimaryKeySelective(in);
            order.setPayEntry(command.getPayEntry().value);
            order.setPayType(command.getPayType().value);
            order.setPayTerminal(command.getPayTerminal().value);
            order.setStatus(in.getStatus());
            order.setPaidTime(paidTime);
            // SKU lines of an existing order are read back rather than saved again.
            mbrOrderProDetailDTOS = mbrOrder2DalMapper.findOrderProDetails(order.getId());
        } else {
            // 刷脸付款以外都需验证会员信息
            payType = command.getPayType();
            if(PayTypeEnum.FACE_PAY!=payType){
            	 payCheck(command, member);
            }
            // The balance is checked and deducted before the new order is inserted, so
            // insufficient balance aborts before any order row is written.
            mbrAccountDTO = payBanlance(amount.getRealNeedPayAmount(), memberId);
            order = payContext.createNewOrder();
            order.setStatus(MbrOrderStatus.PAID.value);
            order.setPaidTime(new Date());
            InMbrOrder in = order.convert();
            mbrOrder2DalMapper.insertSelective(in);
            order.setId(in.getId());
            mbrOrderProDetailDTOS = mbrOrderService.saveMbrOrderProSkuList(payContext.getSkus(), order.getId());
        }
        PreResult preResult = this.prePayResult(payContext);
        // postTradeBalance is the locally reduced balance returned by payBanlance, while both
        // score figures come from prePayResult. orderPayNumber is left null for card pay.
        PayResultDTO resultDTO = PayResultDTO.builder()
                .status(PayResultDTO.SUCCESS)
                .goods(mbrOrderProDetailDTOS)
                .payEntry(order.getPayEntry())
                .payStatus(order.getStatus())
                .payTerminal(order.getPayTerminal())
                .payTime(paidTime)
                .orderId(order.getId())
                .orderNumber(order.getOrderNumber())
                .orderPayNumber(null)
                .couponName(coupon == null ? null : coupon.getName())
                .totalAmount(order.getOrderAmount())
                .realPayAmount(order.getPaidAmount())
                .discountAmount(order.getDiscountAmount())
                .memberId(memberId)
                .mobile(member.getMobile())
                .score(preResult.getCurrentScore())
                .postTradeBalance(mbrAccountDTO.getAvailableBalance())
                .postTradeScore(preResult.getPostTradeScore())
                .build();
        payContext.setPayResult(resultDTO);
    }

    @Override
    public void postPay(PayContext context) {
        // The base post-processing runs first, then a notification is chosen by pay type.
        super.postPay(context);
        PayCommand payCommand = context.getPayCommand();
        final PayTypeEnum payType = payCommand.getPayType();

        if (payType == PayTypeEnum.SCAN_PAY) {
            final String payCode = payCommand.getPayCode();
            // Only pay codes longer than four characters go on to publish, so scan payments
            // checked by a four-character SMS code or with no code return here. Example: code 1234
            // returns, while a six-character member pay code continues.
            if (payCode == null || payCode.length() <= 4) {
                return;
            }
            final PayResultDTO result = context.getPayResult();
            // The builder copies the stored pay result field by field; its payType is filled with
            // the result's pay entry value.
            final MbrPaymentResult mbrPaymentResult = MbrPaymentResult.builder()
                    .resultCode("SUCCESS")
                    .memberId(result.getMemberId())
                    .mobile(result.getMobile())
                    .orderId(result.getOrderId())
                    .orderNumber(result.getOrderNumber())
                    .score(result.getScore())
                    .availableBalance(result.getPostTradeBalance())
                    .availableScore(result.getPostTradeScore())
                    .discountFee(result.getDiscountAmount())
                    .totalFee(result.getTotalAmount())
                    .realPayFee(result.getRealPayAmount())
                    .payTerminal(result.getPayTerminal())
                    .payStatus(result.getPayStatus())
                    .payTime(result.getPayTime())
                    .payType(result.getPayEntry())
                    .build();
            // Publishes the JSON payment result on the stored-scan-pay Redis channel.
            redisTemplate.convertAndSend("stored-scan-pay", JSON.toJSONString(mbrPaymentResult));
        }

        if (payType == PayTypeEnum.MICRO_PAY) {
            final String websocketId = payCommand.getWebsocketId();
            // Micro pay notifies only when a websocket id was supplied. The operator is looked up
            // to fill in the merchant name, store name and real name.
            if (StringUtils.isNotBlank(websocketId)) {
                final PayResultDTO result = context.getPayResult();
                final OperatorDTO operatorDTO = merchantUserInfoDalMapper.selectOperator(payCommand.getMerchantUserId());

                // The terminal and the status are narrowed from the result's values to bytes.
                // statusText is the name of the order status resolved from the status value, and
                // isMember is always true on this path.
                final OrderPayEvent orderPayEvent = OrderPayEvent.builder()
                        .id(result.getOrderId())
                        .orderNumber(result.getOrderNumber())
                        .score(result.getScore())
                        .isMember(true)
                        .memberMobile(result.getMobile())
                        .availableAmount(result.getPostTradeBalance())
                        .availableScore(result.getPostTradeScore())
                        .merchantName(operatorDTO.getMerchantName())
                        .storeName(operatorDTO.getStoreName())
                        .realname(operatorDTO.getRealname())

                        .merchantId(payCommand.getMerchantId())
                        .storeId(payCommand.getStoreId())
                        .storeUserId(payCommand.getStoreUserId())
                        .merchantUserId(payCommand.getMerchantUserId())

                        .orderAmount(result.getTotalAmount())
                        .discountAmount(result.getDiscountAmount())
                        .realPayAmount(result.getRealPayAmount())
                        .paidInAmount(result.getRealPayAmount())
                        .payTime(result.getPayTime())
                        .channel(result.getPayTerminal().byteValue())
                        .payWay((byte) payType.value)
                        .type((byte) PayEntryEnum.MSCARDPAY.value)
                        .payChannel((byte) 15)
                        .status(result.getPayStatus().byteValue())
                        .statusText(MbrOrderStatus.of(result.getPayStatus()).name)
                        .build();

                // The event is nested as id set to the websocket id and data holding both the
                // event and a success flag of "true", then published as JSON on the java Redis
                // channel.
                Map<String, Object> contentMap = new HashMap<>(8);
                Map<String, Object> resultMap = new HashMap<>(8);
                resultMap.put("data", orderPayEvent);
                resultMap.put("success", "true");
                contentMap.put("data", resultMap);
                contentMap.put("id", websocketId);
                redisTemplate.convertAndSend("java", JSON.toJSONString(contentMap));
            }
        }
    }

    @Override
    protected void doRefund(RefundContext refundContext) {
        this.refundMerge(refundContext);
    }

    /**
     * Reads the account and rejects the payment when the available balance is below the amount; an
     * equal amount passes, since only a negative compareTo fails. It then asks minusBalance to
     * subtract, passing the opNum just read, and treats zero affected rows as a failure asking to
     * retry later. Example: a balance of 100.00 with an amount of 30.00 passes and returns 70.00.
     */
    private MbrAccountDTO payBanlance(BigDecimal mount, Long memberId) {
        MbrAccountDTO mbrAccount = mbrAccountDalMapper.queryByMemberId(memberId);
        Assert.notNull(mbrAccount, "会员账户不能为null");
        if (mbrAccount.getAvailableBalance().compareTo(mount) < 0) {
            throw new MemberPaymentException("800200", "会员卡余额不足");
        }
        Long rows = mbrAccountDalMapper.minusBalance(memberId, mount, mbrAccount.getOpNum());
        if (rows < 1) {
            throw new MemberPaymentException("", "扣款失败,请稍候再试");
        }
        // The returned balance is computed from the value read earlier rather than read again
        // after the update.
        mbrAccount.setAvailableBalance(mbrAccount.getAvailableBalance().subtract(mount));
        return mbrAccount;
    }

    /**
     * A non-blank code of exactly four characters is checked as an SMS code against the member's
     * mobile, and any other non-blank code as a member pay code. A blank code falls back to the
     * mobile-suffix check. Example: 4821 goes to SMS, while A9K2X7 goes to the pay-code lookup.
     */
    private void payCheck(PayCommand command, InMember member) {
        String payCode = command.getPayCode();
        if (StringUtils.isNotBlank(payCode)) {
            if (payCode.length() == 4) {
                // 验证短信验证码
                boolean codeMatched;
                try {
                    // Any exception from the SMS check is rethrown as a BaseException carrying its
                    // message, or a default text when the message is blank. The code is cleaned
                    // only after a match.
                    codeMatched = SMSUtils.codeCheck(member.getMobile(), payCode, redisTemplate);
                    if (codeMatched) {
                        SMSUtils.cleanCode(redisTemplate, payCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new BaseException("", StringUtils.defaultIfBlank(e.getMessage(), "验证短信验证码失败"));
                }
                // A check that completes but does not match is a payment failure rather than a
                // BaseException.
                if (!codeMatched) {
                    throw new MemberPaymentException("", "验证短信验证码失败");
                }
            } else {
                checkMbrPayCode(payCode, member.getId());
            }
        } else {
            checkMbrLast4(command.getMbrMobileLast4(), member.getMobile());
        }
    }

    @Override
    protected void doRecharge(RechargeContext rechargeContext) {
        // Card balance cannot fund a recharge, so any recharge routed here throws.
        throw new UnsupportedOperationException("会员卡支付不支持充值");
    }

    /**
     * The code is upper-cased before the lookup, so lowercase input matches as well, and a blank
     * result means an unknown code. The stored value is parsed with Long.valueOf, which throws
     * NumberFormatException when it is not numeric, and it must equal the id of the member being
     * charged.
     */
    private void checkMbrPayCode(String payCode, Long expectMbrId) {
        String midStr = memberRedisDomainService.getKeyValueAndDel(payCode.toUpperCase());
        if (StringUtils.isBlank(midStr)) {
            throw new MemberPaymentException("", "无效的会员付款码");
        }
        Long mbrId = Long.valueOf(midStr);
        if (!Objects.equals(mbrId, expectMbrId)) {
            throw new MemberPaymentException("", "会员付款码不匹配");
        }
    }

    /**
     * Requires a non-blank suffix and a member mobile ending with it. Example: a mobile ending in
     * 5678 passes with 5678 and fails with 5679.
     */
    private void checkMbrLast4(String memberMobileLast4, String mbrMobile) {
        if (StringUtils.isBlank(memberMobileLast4)) {
            throw new MemberPaymentException("", "会员卡支付校验不通过!");
        }
        if (!mbrMobile.endsWith(memberMobileLast4)) {
            throw new MemberPaymentException("", "会员手机号码后4位校验不通过!");
        }
    }

}
