/*
 * Carries out a stored-value refund against a member order and announces it. The first instance
 * loads the order and refund repositories, the Redis template and the object mapper from the
 * Spring context into static fields, and the constructor hands a post-refund callback to
 * andAfterRefund. doRefund applies the refund to the order and credits the account. It may also
 * take back points. It then fills the result, updates the order, saves the refund record and
 * caches a JSON mirror of that record in Redis for five minutes. The callback publishes a
 * refund-success event built from the context.
 */
package com.brivitra.member.domain.payment.stardard;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.SpringContext;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.calc.AmountScoreGrandTotalCalc;
import com.brivitra.member.domain.order.model.MbrOrder;
import com.brivitra.member.domain.order.model.MbrOrderRefund;
import com.brivitra.member.domain.order.model.MbrOrderRefundMirror;
import com.brivitra.member.domain.order.model.MbrOrderRefundRepository;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.AbstractMbrRefund;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.share.event.MbrRefundSuccessEvent;
import com.brivitra.member.share.order.model.MbrOrderId;
import com.brivitra.member.share.order.model.MbrOrderRefundId;
import com.brivitra.member.share.score.model.MbrScoreType;
import com.brivitra.member.share.stored.model.MbrStoredType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.springframework.data.redis.core.RedisTemplate;

public class StandardMbrRefund extends AbstractMbrRefund {

    protected static volatile Boolean inited = false;

    private static MbrOrderRepository mbrOrderRepository;

    private static MbrOrderRefundRepository mbrOrderRefundRepository;

    private static RedisTemplate redisTemplate;

    private static ObjectMapper objectMapper;

    public StandardMbrRefund(MbrRefundContext context) {
        super(context);
        andAfterRefund(refundAfter());
        init();
    }

    private void init(){
        if (!inited) {
            // Locks on StandardMbrPayment.class, so this one-time setup shares a monitor with the
            // payment class, while the inited flag checked here is this class's own.
            synchronized (StandardMbrPayment.class) {
                if (!inited) {
                    this.mbrOrderRepository = SpringContext.getBean(MbrOrderRepository.class);
                    this.mbrOrderRefundRepository = SpringContext.getBean(MbrOrderRefundRepository.class);
                    this.redisTemplate = SpringContext.getBean("redisTemplate");
                    this.objectMapper = SpringContext.getBean("objectMapper");
                    inited = true;
                }
            }
        }
    }

    @Override
    protected MbrRefundDomainResult doRefund() {
        MbrRefundDomainResult result = new MbrRefundDomainResult();
        MbrOrder order = context.getMbrOrder();
        MbrOrderRefund refund = context.getMbrOrderRefund();
        Member member = context.getMember();
        MbrAccount account = context.getMbrAccount();
        //退款
        order.refund(refund);
        // Credits the refund amount back to stored value under the REFUND type.
        account.changeMoney(refund.getRefundAmount(),MbrStoredType.REFUND);
        //退积分
        MbrScoreStream scoreStreamHis = context.getMbrScoreStreamHis();
        // Points are taken back only when the original score record exists and holds more than
        // zero points; otherwise deductionScore is left unset on the result.
        if(null!=scoreStreamHis&&0L<scoreStreamHis.getScore()){
            AmountScoreGrandTotalCalc amountScoreGrandTotalCalc = new AmountScoreGrandTotalCalc();
            // The deduction comes from subtractScoreCalc, given this refund amount, the order's
            // paid amount and the points originally recorded.
            Long deductinScore = amountScoreGrandTotalCalc.subtractScoreCalc(refund.getRefundAmount(),order.getPaidAmount(),scoreStreamHis.getScore());
            account.changeScore(deductinScore,MbrScoreType.REFUND);
            // Narrowed to int with intValue, so a Long outside int range would wrap.
            result.setDeductionScore(deductinScore.intValue());
        }
        //退款结果处理
        result.setResultCode("SUCCESS");
        result.setAmount(refund.getRefundAmount());
        // Total amount is the order's refund amount after this refund was applied, while amount is
        // only this refund.
        result.setTotalAmount(order.getRefundAmount());
        result.setRefundTime(new Date());
        // Refund type and pay type both come from the order's pay entry.
        result.setRefundType(order.getPayEntry().value);
        result.setRefundTerminal(refund.getTerminal().code);
        result.setPayType(order.getPayEntry().value);
        result.setPayStatus(order.getStatus().value);
        result.setMemberMobile(member.getMobile());
        result.setAvailableBalance(account.getAvailableBalance());
        result.setAvailableScore(account.getAvailableScore());

        //持久化订单和退款单
        mbrOrderRepository.update(order);
        // The order goes through update and the refund through save, with no id check as in
        // payment; the refund's id is read afterwards by the callback.
        mbrOrderRefundRepository.save(refund);
        MbrOrderRefundMirror mbrOrderRefundMirror = MbrOrderRefundMirror.of(refund);
        // Caches the refund mirror as JSON under MBR_ORDER_REFUND_ID_ plus its id, expiring after
        // five minutes.
        redisTemplate.opsForValue().set("MBR_ORDER_REFUND_ID_" + mbrOrderRefundMirror.getId(), JacksonUtils.toJson(objectMapper, mbrOrderRefundMirror), 5L, TimeUnit.MINUTES);
        return result;
    }

    private BiConsumer<MbrRefundContext, MbrRefundDomainResult> refundAfter(){
        // Unlike the payment callback, this one has no success check and reads the context passed
        // in rather than an instance field.
        return (context,result)->{
            MbrOrder order = context.getMbrOrder();
            MbrOrderRefund refund = context.getMbrOrderRefund();
            MbrAccount account = context.getMbrAccount();
            // Merchant and store fields come from the refund record, member id from the account,
            // and both addresses from the context.
            MbrRefundSuccessEvent event = new MbrRefundSuccessEvent.MbrRefundSuccessEventBuild()
                    .setCurrentRefundAmout(refund.getRefundAmount())
                    .setRealPayAmount(order.getPaidAmount())
                    .setTotalRefundAmout(order.getRefundAmount())
                    .setMbrOrderId(order.getId().getId())
                    .setMbrOrderRefundId(refund.getId().getId())
                    .setPayChannelId(15)
                    .setPayEntry(order.getPayEntry())
                    .setPayType(order.getPayType())
                    .setPayTerminal(order.getPayTerminal())
                    .setMemberId(account.getMemberId().getId())
                    .setMerchantId(refund.getMerchantId().getId())
                    .setMerchantUserId(refund.getMerchantUserId())
                    .setStoreId(refund.getStoreId())
                    .setStoreUserId(refund.getStoreUserId())
                    .setMerchantAddress(context.getMerchantAddress())
                    .setStoreAddress(context.getStoreAddress())
                    .build();
            // Publishes the event as JSON on the mbr_refund_success Redis channel.
            redisTemplate.convertAndSend("mbr_refund_success",JacksonUtils.toJson(objectMapper,event));
        };
    }
}
