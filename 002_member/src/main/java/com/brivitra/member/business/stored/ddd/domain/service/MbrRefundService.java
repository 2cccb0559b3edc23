/*
 * Applies a successful refund event to a member's account. refund routes by pay entry: member-card
 * payments go through mbrCardRefund, which credits the refunded amount back to the stored-value
 * balance, saves a REFUND stored stream and may deduct points. Other payment types go through
 * otherRefund, which may deduct points and records a member-order refund when a pay number links
 * the event to a member order. Both paths check idempotency, take a five-minute Redis lock
 * prefixed by REFUND_LOCK_PRE, check again under the lock, and delete the lock key in a finally
 * block. Account changes are held on the MbrAccount object and persisted by one
 * mbrAccountRepository.update after the stream records are saved.
 */
package com.brivitra.member.business.stored.ddd.domain.service;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MbrStoredStreamId;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.OperatorInfo;
import com.brivitra.member.business.basic.ddd.domain.model.calc.AmountScoreGrandTotalCalc;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.dal.mapper.MbrOrderRefund2DalMapper;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.event.MbrRefundSuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefund;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundMirror;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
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

@Deprecated
@Service
public class MbrRefundService {

    /**
     * The logger uses the name "pay" rather than the class name, so its output is grouped with
     * other loggers of that name.
     */
    private static final Logger log = LoggerFactory.getLogger("pay");

    /**
     * The card path appends the member refund id to this prefix, and the other path appends the
     * external refund number.
     */
    private static final String REFUND_LOCK_PRE = "RD_L_";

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
    private MbrOrderRefundRepository mbrOrderRefundRepository;

    @Autowired
    private MbrOrderRefund2DalMapper mbrOrderRefund2DalMapper;


    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    public void refund(MbrRefundSuccessEvent event){
        // A zero or negative refund amount ends the method without touching any account; for
        // example, 0.00 compares as 0 and returns.
        if (BigDecimal.ZERO.compareTo(event.getCurrentRefundAmout()) >= 0) {
            return;
        }
        if(Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())){
            //会员卡会员退款
            this.mbrCardRefund(event);
        }else{
            //其他支付方式，会员退款
            this.otherRefund(event);
        }
    }

    public void mbrCardRefund(MbrRefundSuccessEvent event){
        // This cheap check runs before locking, so replayed events for an already-credited refund
        // never take the Redis lock.
        if(!this.mbrCardRefundCheck(event)){
            return;
        }
        OperatorInfo operatorInfo = event.getOperatorInfo();
        String lockKey = REFUND_LOCK_PRE + event.getMbrOrderRefundId();
        // The lock value is the current time in milliseconds, and the five-minute expiry frees the
        // key if a holder dies without reaching finally. If the lock is held elsewhere, the event
        // is only logged and dropped here, not retried.
        boolean bLock = memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5, TimeUnit.MINUTES);
        if (!bLock) {
            log.info("会员卡退款业务获取锁失败:{}", event.toString());
            return;
        }
        try {
            // This repeats the check under the lock, because another holder may have credited this
            // refund between the first check and lock acquisition.
            if(!this.mbrCardRefundCheck(event)){
                return;
            }
            //1.获取会员信息和储值账户信息
            Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
            if(null == member){
                throw new MemberPaymentException("", "会员不存在");
            }
            MbrAccount  mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
            if(null == mbrAccount){
                throw new MemberPaymentException("", "会员账户不存在");
            }
            //3.优先记录储值相关流水，计算退款，
            MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
            MbrOrderRefund mbrOrderRefund = fetchMbrRefundOrder(event);
            // The stored stream is saved before any points work so that its id can be linked from
            // the REFUND score stream built below.
            MbrStoredStream mbrStoredStream = recordMbrStoredStream(event,mbrOrder,member,mbrAccount,mbrOrderRefund);

            //4.判断有无会员支付，有的话就退会员积分
            MbrStoredStream mbrStoredStreamHis = mbrStoredStreamRepository.from(mbrOrder.getId().getId(), MbrStoredType.CONSUMER);
            if (null != mbrStoredStreamHis){
                MbrScoreStream mbrScoreStreamHis=mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(mbrStoredStreamHis.getId().getId(), MbrScoreType.CONSUMER);
                if(null != mbrScoreStreamHis){
                    Long deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(event.getCurrentRefundAmout(), event.getRealPayAmount(), mbrScoreStreamHis.getScore());
                    // A result of zero or less leaves the score unchanged and writes no score
                    // stream.
                    if(0 < deductionScore){
                        // stripTrailingZeros with toPlainString renders 12.50 as "12.5" and 10.00
                        // as "10", not "1E+1".
                        String scoreRemark = "退款" + event.getCurrentRefundAmout().stripTrailingZeros().toPlainString() + "元扣除积分";
                        mbrAccount.changeScore(deductionScore, MbrScoreType.REFUND);
                        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(),deductionScore,MbrScoreType.REFUND, mbrStoredStream.getId(),null,null,null,
                                mbrAccount.getAvailableScore(),scoreRemark,null,operatorInfo.getMerchantUserId(),operatorInfo.getStoreUserId(),operatorInfo.getStoreId(), mbrOrder.getId().getId(), mbrOrderRefund.getId().getId());
                        mbrScoreStreamRepository.save(mbrScoreStream);
                    }
                }
            }

            // This single update persists both the balance change made in recordMbrStoredStream
            // and any score change made above.
            mbrAccountRepository.update(mbrAccount);
        } finally {
            // The key is deleted even when an exception is thrown, so a failed refund does not
            // keep the lock for the full five minutes.
            memberRedisDomainService.delKey(lockKey);
        }
    }

    /**
     * Reads the refund order from its JSON copy in Redis under MBR_ORDER_REFUND_ID_ plus the
     * refund id, and falls back to the repository only when that value is blank or absent. Throws
     * BaseException when neither source yields a refund order.
     */
    protected MbrOrderRefund fetchMbrRefundOrder(MbrRefundSuccessEvent event) {
        MbrOrderRefund mbrOrderRefund = null;
        String mbrOrderRefundRedisJson = (String)redisTemplate.opsForValue().get("MBR_ORDER_REFUND_ID_" + event.getMbrOrderRefundId());
        if(StringUtils.isNotBlank(mbrOrderRefundRedisJson)){
            MbrOrderRefundMirror mirror = JacksonUtils.toObject(objectMapper, mbrOrderRefundRedisJson, MbrOrderRefundMirror.class);
            mbrOrderRefund = mirror.convertToMbrOrderRefund();
        }else{
            mbrOrderRefund = mbrOrderRefundRepository.fromId(new MbrOrderRefundId(event.getMbrOrderRefundId()));
        }
        if(mbrOrderRefund == null){
            throw new BaseException("", "获取退款订单信息失败!订单ID:"+event.getMbrOrderRefundId());
        }

        return mbrOrderRefund;
    }

    /**
     * 校验幂等性
     */
    public boolean mbrCardRefundCheck(MbrRefundSuccessEvent event){
        // An existing REFUND stored stream for this refund id means the balance was already
        // credited, so the method returns false.
        MbrStoredStream mbrStoredStream = mbrStoredStreamRepository.fromMbrRefundId(event.getMbrOrderRefundId(),MbrStoredType.REFUND);
        if(null != mbrStoredStream){
            return false;
        }
        return true;
    }

    private MbrStoredStream recordMbrStoredStream(MbrRefundSuccessEvent event,
                                     MbrOrder mbrOrder,
                                     Member member,
                                     MbrAccount mbrAccount,
                                     MbrOrderRefund mbrOrderRefund) {
        OperatorInfo operatorInfo = event.getOperatorInfo();
        // The credit uses the refund order's own refund amount, not the event's current refund
        // amount.
        mbrAccount.changeMoney(mbrOrderRefund.getRefundAmount(), MbrStoredType.REFUND);
        // The stream records the available balance after the credit as its balance snapshot.
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), mbrOrderRefund.getRefundAmount(),
                mbrAccount.getAvailableBalance(), MbrStoredType.REFUND, null, "退款退回", mbrOrder.getId(),
                mbrOrderRefund.getId(),operatorInfo.getMerchantUserId(),operatorInfo.getStoreUserId(),operatorInfo.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);

        return mbrStoredStream;
    }

    public void otherRefund(MbrRefundSuccessEvent event){
        // If a REFUND score stream or a member-order refund already exists for this refund number,
        // the refund was already applied, so the whole event is skipped.
        if(!this.otherRefundCheck(event)){
            return;
        }
        // 获取锁
        String lockKey = REFUND_LOCK_PRE + event.getOrderRefundNumber();
        boolean bLock = memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5, TimeUnit.MINUTES);
        if (!bLock) {
            log.info("非会员卡支付退款业务获取锁失败:{}", event.toString());
            return;
        }
        try {
            // Checked again under the lock, so a refund applied by the previous holder is seen.
            if(!this.otherRefundCheck(event)){
                return;
            }
            OperatorInfo operatorInfo = event.getOperatorInfo();
            //1.扣除积分
            this.scoreRefund(event, operatorInfo);

            //2.如果有会员订单支付，增加订单退款，同时更新订单退款状态
            if (StringUtils.isNotBlank(event.getOrderPayNumber())){
                MbrOrder mbrOrder = mbrOrderRepository.fromOrderPayNumber(event.getOrderPayNumber());
                if (mbrOrder != null) {
                    // The refund is stored as SUCCESSFUL with a newly generated member refund
                    // number, and it keeps the external refund number so that otherRefundCheck can
                    // find it on replay.
                    MbrOrderRefund mbrOrderRefund = new MbrOrderRefund(mbrOrder.getId(),
                            MbrRandomUtils.generateMbrRefundOrderNumber(),event.getOrderRefundNumber(), new MerchantId(event.getMerchantId()),
                            event.getMerchantUserId(),mbrOrder.getMemberId(), operatorInfo.getStoreId(),
                            operatorInfo.getStoreUserId(), MbrOrderRefundStatus.SUCCESSFUL, event.getCurrentRefundAmout(), new Date(),event.getPayTerminal());
                    mbrOrderRefundRepository.save(mbrOrderRefund);
                    // The order's refund state is changed through its domain method and then
                    // persisted by the following update.
                    mbrOrder.refund(mbrOrderRefund);
                    mbrOrderRepository.update(mbrOrder);
                }
            }
        } finally {
            memberRedisDomainService.delKey(lockKey);
        }
    }

    /**
     * Finds the CONSUMER score stream by pay number when one is given, otherwise by member order
     * id. Returns null without changing any account when no such stream exists. Otherwise it
     * deducts the computed points and returns the member.
     */
    protected Member scoreRefund(MbrRefundSuccessEvent event, OperatorInfo operatorInfo) {
        //1.获取积分流水信息
        MbrScoreStream mbrScoreStreamHis = null;
        // This tests for null, not blank, so an empty pay number still goes to the pay-number
        // lookup.
        if (null != event.getOrderPayNumber()){
            mbrScoreStreamHis = mbrScoreStreamRepository.fromPayOrderNumberAndType(event.getOrderPayNumber(),MbrScoreType.CONSUMER);
        } else {
            mbrScoreStreamHis = mbrScoreStreamRepository.fromMbrOrderIdAndType(event.getMbrOrderId(), MbrScoreType.CONSUMER);
        }
        if (null == mbrScoreStreamHis){
            return null;
        }
        //2.获取会员和会员账户信息
        Member member = memberRepository.fromId(mbrScoreStreamHis.getMemberId());
        if(null == member){
            throw new MemberPaymentException("", "会员不存在");
        }
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        if(null == member){
            throw new MemberPaymentException("", "会员账户不存在");
        }
        //3.计算退款积分
        long deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(event.getCurrentRefundAmout(),event.getRealPayAmount(), mbrScoreStreamHis.getScore());
        if(0 < deductionScore){
            String scoreRemark = "退款" + event.getCurrentRefundAmout().stripTrailingZeros().toPlainString() + "元扣除积分";
            //4.记录积分流水
            mbrAccount.changeScore(deductionScore, MbrScoreType.REFUND);
            // The score stream keeps the refund number and pay number, and the refund number is
            // what otherRefundCheck searches for on replay.
            MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(),deductionScore,MbrScoreType.REFUND, null,null,event.getOrderRefundNumber(),event.getOrderPayNumber(),
                    mbrAccount.getAvailableScore(),scoreRemark,null,operatorInfo.getMerchantUserId(),operatorInfo.getStoreUserId(),operatorInfo.getStoreId(), null, null);
            mbrScoreStreamRepository.save(mbrScoreStream);
        }
        //5.保存会员积分更新信息
        mbrAccountRepository.update(mbrAccount);
        return member;
    }

    /**
     * 校验幂等性
     */
    public boolean otherRefundCheck(MbrRefundSuccessEvent event){
        // A REFUND score stream found under this refund number means the points were already
        // deducted for this refund.
        MbrScoreStream mbrScoreStream = mbrScoreStreamRepository.fromOrderRefundNumAndType(event.getOrderRefundNumber(),MbrScoreType.REFUND);
        // The member-order refund marks a refund that deducted no score.
        if(null != mbrScoreStream || null != mbrOrderRefund2DalMapper.getByOrderPayRefundNumber(event.getOrderRefundNumber())){
            return false;
        }
        return true;
    }
}
