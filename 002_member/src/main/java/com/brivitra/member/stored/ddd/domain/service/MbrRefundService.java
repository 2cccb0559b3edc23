/*
 * Applies the member-side effects of a successful refund event. refund drops amounts that are zero
 * or negative. It sends member-card payments to mbrCardRefund, which credits the refund back to
 * the account balance, records a stored-value stream and deducts points earned by the original
 * purchase. Every other payment entry goes to otherRefund, which deducts points and records a
 * refund against the member order found by pay number. Both paths check for an earlier refund
 * record and take a five-minute Redis lock built from REFUND_LOCK_PRE, so a repeated event is not
 * applied twice.
 */
package com.brivitra.member.stored.ddd.domain.service;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.model.OperatorInfo;
import com.brivitra.member.basic.ddd.domain.model.calc.AmountScoreGrandTotalCalc;
import com.brivitra.member.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.stored.ddd.domain.event.MbrRefundSuccessEvent;
import com.brivitra.member.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefund;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefundId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefundMirror;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefundRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRefundStatus;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class MbrRefundService {
    /**
     * Logs to the logger named "pay" rather than one named after this class.
     */
    private static final Logger log = LoggerFactory.getLogger("pay");

    /**
     * Lock-key prefix shared by both paths: the card path appends the refund order id, the other
     * path appends the order refund number.
     */
    private static final String REFUND_LOCK_PRE = "RD_L_";

    @Autowired
    private MemberRedisDomainService                                  memberRedisDomainService;
    @Autowired
    private MbrScoreStreamRepository                                  mbrScoreStreamRepository;
    @Autowired
    private MbrStoredStreamRepository                                 mbrStoredStreamRepository;
    @Autowired
    private MbrAccountRepository                                      mbrAccountRepository;
    @Autowired
    private MemberRepository                                          memberRepository;
    @Autowired
    private MbrOrderRepository                                        mbrOrderRepository;
    @Autowired
    private MemberMsgDomainService                                    memberMsgDomainService;
    @Autowired
    private MbrOrderRefundRepository mbrOrderRefundRepository;
    @Autowired
    private RedisTemplate                                             redisTemplate;
    @Autowired
    private ObjectMapper                                              objectMapper;



    /**
     * compareTo returning 0 or more means the amount is zero or negative, so an event for 0.00
     * returns here while one for 12.50 continues.
     */
    public void refund(MbrRefundSuccessEvent event){
        //退款为0 则不处理
        if(BigDecimal.ZERO.compareTo(event.getCurrentRefundAmout())>=0){
            return;
        }
        // Objects.equals tolerates a null pay entry, which then takes the non-card path.
        if(Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())){
            mbrCardRefund(event);
        }else{
            otherRefund(event);
        }
    }

    /**
     * 会员卡退款  退款回会员卡
     */
    public void mbrCardRefund(MbrRefundSuccessEvent event){
        /***
         * 前置检查
         */
        if(!mbrCardRefundCheck(event)){
            return;
        }
        OperatorInfo operatorInfo = event.getOperatorInfo();
        //分布式锁
        String lockKey = REFUND_LOCK_PRE+event.getMbrOrderRefundId();
        // The lock value is the current time and the key expires after five minutes; if another
        // handler holds it, this event is only logged and dropped.
        if(!memberRedisDomainService.lock(lockKey,String.valueOf(System.currentTimeMillis()),5L, TimeUnit.MINUTES)){
            log.info("会员卡退款业务获取锁失败:{}",event.toString());
            return;
        }
        // Repeats the duplicate check now that the lock is held, because another handler may have
        // recorded the refund stream between the first check and the lock. This return must free
        // the key itself.
        if(!mbrCardRefundCheck(event)){
            memberRedisDomainService.delKey(lockKey);
            return;
        }

        //会员
        Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
        // Exceptions thrown from here on skip the delKey call at the end, so the key stays until
        // its five-minute expiry.
        if(null == member){
            throw new MemberPaymentException("","会员不存在");
        }

        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        if(null == mbrAccount){
            throw new MemberPaymentException("","会员账户不存在");
        }

        MbrOrder order = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
        // Loaded only after the member and account checks; supplies the amount credited and the id
        // stored on the new stream.
        MbrOrderRefund  refund = fetchMbrRefundOrder(event);
        //记录账变流水 增加会员余额
        MbrStoredStream mbrStoredStream = recordMbrStoredStream(event, order, member, mbrAccount, refund);

        //退款扣除积分
        MbrStoredStream mbrStoredStreamHis = mbrStoredStreamRepository.from(order.getId().getId(),MbrStoredType.CONSUMER);
        // Points are deducted only when the order has a CONSUMER stored stream and that stream has
        // a CONSUMER points record; otherwise only the balance is credited.
        if(null != mbrStoredStreamHis) {
            MbrScoreStream mbrScoreStreamHis = mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(mbrStoredStreamHis.getId().getId(), MbrScoreType.CONSUMER);
            if (null != mbrScoreStreamHis) {
                //计算扣除积分
                Long deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(event.getCurrentRefundAmout(),
                        event.getRealPayAmount(), mbrScoreStreamHis.getScore());
                // AmountScoreGrandTotalCalc derives the deduction from the refunded amount, the
                // amount actually paid and the points first earned; a result of zero or less
                // leaves points untouched.
                if (0 < deductionScore) {
                    // stripTrailingZeros with toPlainString turns 12.50 into "12.5" and 100.00
                    // into "100", where plain toString could give "1E+2".
                    String scoreRemark = "退款" + event.getCurrentRefundAmout().stripTrailingZeros().toPlainString() + "元扣除积分";
                    mbrAccount.changeScore(deductionScore, MbrScoreType.REFUND);
                    // Links the new points record to the refund's stored stream and stores the
                    // available score after the deduction.
                    MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), deductionScore, MbrScoreType.REFUND,
                            mbrStoredStream.getId(), null, null, null,
                            mbrAccount.getAvailableScore(), scoreRemark, null, operatorInfo.getMerchantUserId(),
                            operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
                    mbrScoreStreamRepository.save(mbrScoreStream);
                    memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(), mbrAccount, mbrScoreStream, "退款扣除");
                }
            }
        }
        // The account is saved once here, after both the balance change in recordMbrStoredStream
        // and any points change; the lock is released only after that.
        mbrAccountRepository.update(mbrAccount);
        memberRedisDomainService.delKey(lockKey);
    }

    /**
     * Reads a JSON mirror of the refund from Redis under "MBR_ORDER_REFUND_ID_" plus the id and
     * converts it. A blank or missing value falls back to the repository, and a null from either
     * source raises BaseException.
     */
    protected MbrOrderRefund fetchMbrRefundOrder(MbrRefundSuccessEvent event) {
        String value = (String) redisTemplate.opsForValue().get("MBR_ORDER_REFUND_ID_" + event.getMbrOrderRefundId());
        MbrOrderRefund refund;
        if(StringUtils.isNotBlank(value)){
            MbrOrderRefundMirror mirror = JacksonUtils.toObject(objectMapper,value,MbrOrderRefundMirror.class);
            refund = mirror.convertToMbrOrderRefund();
        }else{
            refund=  mbrOrderRefundRepository.fromId(new MbrOrderRefundId(event.getMbrOrderRefundId()));
        }
        if(refund == null){
            throw new BaseException("","获取退款订单信息失败!订单ID:"+event.getMbrOrderRefundId());
        }
        return refund;
    }

    /***
     * 会员卡退款前置检查
     * true:执行退款业务 false:不执行退款业务
     */
    public boolean mbrCardRefundCheck(MbrRefundSuccessEvent event){
        /***
         * 验证是否已存在退款记录
         */
        MbrStoredStream  mbrStoredStream = mbrStoredStreamRepository.fromMbrRefundId(event.getMbrOrderRefundId(),MbrStoredType.REFUND);
        // A REFUND stored stream for this refund id means the refund was already credited, so the
        // caller must skip it.
        if(null != mbrStoredStream) {
            return false;
        }
        return true;
    }

    /**
     * Changes the account balance only in memory; the caller persists the account. The stream
     * saved here records the amount and the balance after the change, and the card refund message
     * is sent before returning.
     */
    private MbrStoredStream recordMbrStoredStream(MbrRefundSuccessEvent event, MbrOrder order, Member member, MbrAccount mbrAccount, MbrOrderRefund refund) {
        OperatorInfo operatorInfo = event.getOperatorInfo();
        // The credited amount comes from the refund order, not from the event's current refund
        // amount.
        mbrAccount.changeMoney(refund.getRefundAmount(),MbrStoredType.REFUND);
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), refund.getRefundAmount(), mbrAccount.getAvailableBalance(),
                MbrStoredType.REFUND, null,"退款退回",
                order.getId(),refund.getId(),
                operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);
        memberMsgDomainService.sendMbrCardRefundMsg(member,mbrAccount,refund,mbrStoredStream);
        return mbrStoredStream;
    }


    /**
     * 其他支付方式原路退回 扣除积分
     */
    public void otherRefund(MbrRefundSuccessEvent event){
        /***
         * 前置检查
         */
        if(!otherRefundCheck(event)){
            return;
        }
        //分布式锁
        String lockKey = REFUND_LOCK_PRE+event.getOrderRefundNumber();
        // Locks on the order refund number. Unlike the card path, there is no second duplicate
        // check after the lock is taken.
        if(!memberRedisDomainService.lock(lockKey,String.valueOf(System.currentTimeMillis()),5L, TimeUnit.MINUTES)){
            log.info("非会员卡支付退款业务获取锁失败:{}",event.toString());
            return;
        }

        OperatorInfo operatorInfo = event.getOperatorInfo();
        //退款流程
        scoreRefund(event,operatorInfo);



        // A refund record is written only when the event carries a pay number and a member order
        // matches it; otherwise only points are adjusted.
        if(StringUtils.isNotBlank(event.getOrderPayNumber())){
            //退款记录
            MbrOrder mbrOrder = mbrOrderRepository.fromOrderPayNumber(event.getOrderPayNumber());
            if(mbrOrder != null){
                // Built already SUCCESSFUL, with a freshly generated refund number and the current
                // time, for the event's current refund amount.
                MbrOrderRefund mbrOrderRefund = new MbrOrderRefund(mbrOrder.getId(),
                        MbrRandomUtils.generateMbrRefundOrderNumber(),
                        new MerchantId(event.getMerchantId()),
                        event.getMerchantUserId(),
                        mbrOrder.getMemberId(),
                        operatorInfo.getStoreId(),
                        operatorInfo.getStoreUserId(),
                        MbrOrderRefundStatus.SUCCESSFUL,
                        event.getCurrentRefundAmout(),
                        new Date(),
                        event.getPayTerminal());
                mbrOrderRefundRepository.save(mbrOrderRefund);
                // The refund is saved before the order applies it, and the order is then saved
                // with that change.
                mbrOrder.refund(mbrOrderRefund);
                mbrOrderRepository.update(mbrOrder);
            }
        }
    }


    /**
     * 非会员卡退款扣除积分
     */
    protected Member scoreRefund(MbrRefundSuccessEvent event,OperatorInfo operatorInfo) {
        //退款扣除积分
        MbrScoreStream mbrScoreStreamHis = mbrScoreStreamRepository.fromPayOrderNumberAndType(event.getOrderPayNumber(), MbrScoreType.CONSUMER);
        // Without a CONSUMER points record for the pay number there is nothing to deduct, so
        // nothing is changed.
        if(null == mbrScoreStreamHis) {
            return null;
        }
        // The member comes from the original points record, not from the event.
        Member member = memberRepository.fromId(mbrScoreStreamHis.getMemberId());
        if(null == member){
            throw new MemberPaymentException("","会员不存在");
        }

        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        if(null == member){
            throw new MemberPaymentException("","会员账户不存在");
        }
        //计算扣除积分
        long deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(event.getCurrentRefundAmout(),
                event.getRealPayAmount(), mbrScoreStreamHis.getScore());
        // Same proportional rule as the card path, giving the deduction as a primitive long.
        if(0 < deductionScore) {
            String scoreRemark = "退款" + event.getCurrentRefundAmout().stripTrailingZeros().toPlainString() + "元扣除积分";
            mbrAccount.changeScore(deductionScore,MbrScoreType.REFUND);
            // Unlike the card path, this record is tied to the refund and pay numbers instead of a
            // stored stream id; otherRefundCheck later looks it up by that refund number.
            MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(),deductionScore, MbrScoreType.REFUND,
                    null, null, event.getOrderRefundNumber(), event.getOrderPayNumber(),
                    mbrAccount.getAvailableScore(), scoreRemark, null, operatorInfo.getMerchantUserId(),
                    operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
            mbrScoreStreamRepository.save(mbrScoreStream);
            memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(),mbrAccount,mbrScoreStream,"退款扣除");
        }
        // Runs even when the deduction is zero, so the account is written on every call that gets
        // past the history lookup.
        mbrAccountRepository.update(mbrAccount);

        return member;
    }

    /***
     * 非会员卡退款前置检查
     * true:执行退款业务 false:不执行退款业务
     */
    public boolean otherRefundCheck(MbrRefundSuccessEvent event){
        /***
         *  验证是否已存在退款记录
         */
        MbrScoreStream mbrScoreStream = mbrScoreStreamRepository.fromOrderRefundNumAndType(event.getOrderRefundNumber(),MbrScoreType.REFUND);
        // A REFUND points record carrying this order refund number means the points were already
        // deducted, so the caller must skip the event.
        if(null != mbrScoreStream) {
            return false;
        }
        return true;
    }
}
