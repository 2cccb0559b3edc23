/*
 * Processes a payment-success event for a member inside one transaction, rolling back on any
 * Exception. The steps run in order: validate and reject duplicates, take a Redis lock, handle the
 * payment, then release the lock. A member-card payment debits the stored balance, records a
 * stored-value stream, grants points and confirms any coupon. Other payment entries are handled
 * only when they carry a coupon: the order's payment details are updated, the coupon is confirmed
 * and points are granted. In both paths the same MbrAccount instance is changed in memory and
 * persisted once at the end.
 */
package com.brivitra.member.domain.payment.service;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.domain.card.model.MbrConfig;
import com.brivitra.member.domain.card.model.MbrConfigRepository;
import com.brivitra.member.domain.coupon.model.MbrHasCoupon;
import com.brivitra.member.domain.coupon.model.MbrHasCouponRepository;
import com.brivitra.member.domain.coupon.service.CouponDomainService;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.msg.MemberMsgDomainService;
import com.brivitra.member.domain.member.service.MemberDomainService;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.member.domain.order.model.MbrOrder;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.MemberSupport;
import com.brivitra.member.domain.score.model.MbrScoreGrandTotalRule;
import com.brivitra.member.domain.score.model.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.domain.score.model.MbrScoreStreamRepository;
import com.brivitra.member.domain.stored.model.MbrStoredStream;
import com.brivitra.member.domain.stored.model.MbrStoredStreamRepository;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.event.MbrPaySuccessEvent;
import com.brivitra.member.share.member.model.MbrStoredStreamId;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.member.model.OperatorInfo;
import com.brivitra.member.share.order.model.MbrOrderId;
import com.brivitra.member.share.score.model.MbrScoreType;
import com.brivitra.member.share.stored.model.MbrStoredType;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrConsumerService {

    /**
     * Logs to the logger category named "pay", not to this class's name.
     */
    private static final Logger log = LoggerFactory.getLogger("pay");

    /**
     * Prefix of every lock key built in lock().
     */
    private static final String CONSUMER_LOCK_PRE = "C_L_";

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;
    @Autowired
    private MbrScoreStreamRepository mbrScoreStreamRepository;
    @Autowired
    private MbrStoredStreamRepository mbrStoredStreamRepository;
    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MemberRepository memberRepository;
    @Autowired
    private MbrOrderRepository mbrOrderRepository;
    @Autowired
    private MemberMsgDomainService memberMsgDomainService;
    @Autowired
    private MemberDomainService memberDomainService;
    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;
    @Autowired
    private CouponDomainService couponDomainService;
    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;
    @Autowired
    private MbrConfigRepository mbrConfigRepository;


    /**
     * If an exception is thrown before the lock is deleted at the end, the key stays in Redis
     * until its five-minute expiry, so redeliveries of the same event are skipped until then.
     */
    @Transactional(rollbackFor = Exception.class)
    public void service(MbrPaySuccessEvent event) {
        String lockKey = null;
        if (!check(event)) {
            return;
        }

        if (null == (lockKey = this.lock(event)) ) {
            return;
        }
        Optional<MbrPaySuccessEvent> optionalEvent = Optional.of(event);
        // Uses the store address, falls back to the merchant address, and gives an empty string
        // when both are null.
        Supplier<String> msgAddress = () -> optionalEvent
                .map(MbrPaySuccessEvent::getStoreAddress).orElse(optionalEvent.map(MbrPaySuccessEvent::getMerchantAddress).orElse(""));

        // Member-card payments go through the stored-value path; every other pay entry goes
        // through the coupon path.
        if(!Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())){
            this.otherConsumer(event);
        }else {
            this.memberCardConsumer(event, msgAddress);
        }
        // The lock is released only on the normal path, after all repository writes have run.
        memberRedisDomainService.delKey(lockKey);
    }


    /**
     * Does nothing unless the event carries a coupon id. It copies the payment details onto the
     * order, marks the coupon use as successful, then grants points without a stored-value stream.
     */
    protected void otherConsumer(MbrPaySuccessEvent event) {
        if( null!=event.getMbrHasCouponId()){
            MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(event.getMbrHasCouponId()));
            if(null == mbrHasCoupon){
                log.warn("优惠券不存在?,event:{}",event.toString());
            }
            MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
            mbrOrder.setPayEntry(event.getPayEntry());
            mbrOrder.setPayType(event.getPayType());
            mbrOrder.setPayTerminal(event.getPayTerminal());
            mbrOrder.setOrderPayNumber(event.getOrderPayNumber());
            mbrOrder.couponUseSuccess();
            mbrOrderRepository.update(mbrOrder);

            // Confirms the coupon by the id of the loaded coupon rather than the raw id from the
            // event.
            couponDomainService.confirmUseCoupon(mbrHasCoupon.getId());

            Member member = memberRepository.fromId(mbrOrder.getMemberId());

            MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
            // A null stored stream means the score stream gets no stored-stream link.
            this.grandScore(event, member, mbrAccount, null);

            // Saves the points that grandScore added to the account.
            mbrAccountRepository.update(mbrAccount);
        }
    }


    /**
     * The debit must come before the points: the stored stream records the balance after the
     * debit, and the score stream links to that stream's id.
     */
    protected void memberCardConsumer(MbrPaySuccessEvent event, Supplier<String> msgAddress) {
        Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
        MbrStoredStream mbrStoredStream = this.recordMbrStoredStream(member, mbrAccount, mbrOrder, event);
        this.grandScore(event, member, mbrAccount, mbrStoredStream);
        if(null != event.getMbrHasCouponId()){
            couponDomainService.confirmUseCoupon(new MbrHasCouponId(event.getMbrHasCouponId()));
        }
        mbrAccountRepository.update(mbrAccount);
    }

    /**
     * For member-card payments, a merchant config whose cardConsumerGrantScore equals 0 turns
     * points off; a missing config leaves them on. Points are granted only if the merchant has a
     * grand-total rule, and the rule derives the score from the real paid amount.
     */
    private void grandScore(MbrPaySuccessEvent event, Member member, MbrAccount mbrAccount, MbrStoredStream mbrStoredStream) {
        boolean needGrandScore = true;
        if(Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())){
            MbrConfig config  = mbrConfigRepository.findByMerchantId(member.getOperationInfo().getMerchantId());
            if(null != config && Objects.equals(config.getCardConsumerGrantScore(),0)){
                needGrandScore = false;
            }
        }
        if(needGrandScore){
            MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(member.getOperationInfo().getMerchantId());
            if (null != mbrScoreGrandTotalRule) {
                Long score = mbrScoreGrandTotalRule.calcObtainScore(event.getRealPayAmount());
                this.recordMbrScoreStream(event, member, mbrAccount, mbrStoredStream, score);
            }
        }
    }

    /*校验*/
    private boolean check(MbrPaySuccessEvent event) {
        //实际支付金额要大于等于0
        if(BigDecimal.ZERO.compareTo(event.getRealPayAmount())>0){
            // A negative real paid amount is rejected; zero passes.
            return false;
        }

        if(Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())){
            // Idempotency check for card payments: an existing CONSUMER stored stream for this
            // order means the event was already handled.
            MbrStoredStream from = mbrStoredStreamRepository.from(event.getMbrOrderId(), MbrStoredType.CONSUMER);
            if(null != from){
                return false;
            }
        }else{
            // A non-card payment needs either a coupon or a pay channel that MemberSupport treats
            // as a member channel.
            if(null == event.getMbrHasCouponId() && !MemberSupport.supportPayIsMember(event.getPayChannelId())){
                return false;
            }
            // Idempotency check for other payments: an existing CONSUMER score stream keyed by the
            // pay order number means the event was already handled.
            MbrScoreStream mbrScoreStream = mbrScoreStreamRepository.fromPayOrderNumberAndType(event.getOrderPayNumber(), MbrScoreType.CONSUMER);
            if(null != mbrScoreStream){
                return false;
            }
        }
        return true;
    }

    /*加锁*/
    private String lock(MbrPaySuccessEvent event) {
        String lockKey ;
        if(Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())){
            // Card payments lock per member order id and other payments lock per pay order number;
            // serviceType is appended in both cases. For example, order 123 gives "C_L_123"
            // followed by the service type.
            lockKey = CONSUMER_LOCK_PRE + event.getMbrOrderId() + event.serviceType();
        }else{
            lockKey = CONSUMER_LOCK_PRE + event.getOrderPayNumber() + event.serviceType();
        }
        // The lock value is the current time in milliseconds and the lock expires after 5 minutes.
        // If the lock cannot be taken, service() returns quietly without doing anything.
        if (!memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5, TimeUnit.MINUTES)) {
            log.info("处理消费业务获取锁失败:{}", event.toString());
            return null;
        }
        return lockKey;
    }

    /**
     * Debits the order's paid amount from the account as CONSUMER, saves a stream that holds the
     * amount and the balance after the debit, linked to the order, and returns it for score
     * linking.
     */
    private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount, MbrOrder mbrOrder, MbrPaySuccessEvent event) {
        OperatorInfo operatorInfo = event.getOperatorInfo();
        mbrAccount.changeMoney(mbrOrder.getPaidAmount(), MbrStoredType.CONSUMER);
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), mbrOrder.getPaidAmount(), mbrAccount.getAvailableBalance()
                , MbrStoredType.CONSUMER, null, "消费", mbrOrder.getId(), null,
                operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);
        // A zero paid amount still saves a stream, but no consumption message is sent.
        if(mbrOrder.getPaidAmount().compareTo(BigDecimal.ZERO)>0){
            memberMsgDomainService.sendMbrCardConsumerMsg(member, mbrAccount, mbrStoredStream, () -> operatorInfo.getOperatorAddress());
        }
        return mbrStoredStream;
    }

    private MbrScoreStream recordMbrScoreStream(MbrPaySuccessEvent event,
                                           Member member, MbrAccount mbrAccount, MbrStoredStream mbrStoredStream, Long score) {
        // A score of zero or less changes nothing and records no stream.
        if(0L>=score){
            return null;
        }
        // For example, 12.50 paid with 12 points granted gives a remark that contains 12.50 and
        // 12.
        String remark = "¶消费" + event.getRealPayAmount() + "元赠送" + score + "积分";
        OperatorInfo operatorInfo = event.getOperatorInfo();
        // The score is added first, so the available score stored on the stream is the value after
        // the change.
        mbrAccount.changeScore(score, MbrScoreType.CONSUMER);
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), score, MbrScoreType.CONSUMER
                , null==mbrStoredStream?null:mbrStoredStream.getId(), null, null, event.getOrderPayNumber(), mbrAccount.getAvailableScore()
                , remark, event.getPayEntry(), operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        mbrScoreStreamRepository.save(mbrScoreStream);
        // The same remark is reused in the score-change message to the member, together with the
        // merchant id.
        memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(), mbrAccount, mbrScoreStream, remark);
        return mbrScoreStream;
    }

    private void consumerUseCoupon(MbrPaySuccessEvent event) {
        if(!Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())){
        }
    }


}
