/*
 * Applies a refund-success event to a member's account by returning stored value and taking back
 * points earned on the original purchase. refund drops non-positive amounts and routes member-card
 * payments to mbrCardRefund and all other payments to otherRefund. The card path takes a Redis
 * lock on the refund id, checks for an existing REFUND stored-value stream, credits the refund
 * back through recordMbrStoredStream, then deducts points tied to the order's CONSUMER stream. The
 * other path checks for an existing REFUND score stream by refund number, locks on that number,
 * deducts points through scoreRefund and records a successful MbrOrderRefund on the member order
 * found by pay number. Balance and score changes build up on MbrAccount, and each path saves them
 * with mbrAccountRepository.update.
 */
package com.brivitra.member.domain.payment.service;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.model.calc.AmountScoreGrandTotalCalc;
import com.brivitra.member.domain.member.msg.MemberMsgDomainService;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.member.domain.order.model.MbrOrder;
import com.brivitra.member.domain.order.model.MbrOrderRefund;
import com.brivitra.member.domain.order.model.MbrOrderRefundMirror;
import com.brivitra.member.domain.order.model.MbrOrderRefundRepository;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.MbrRandomUtils;
import com.brivitra.member.domain.score.model.MbrScoreStream;
import com.brivitra.member.domain.score.model.MbrScoreStreamRepository;
import com.brivitra.member.domain.stored.model.MbrStoredStream;
import com.brivitra.member.domain.stored.model.MbrStoredStreamRepository;
import com.brivitra.member.share.event.MbrRefundSuccessEvent;
import com.brivitra.member.share.member.model.MbrStoredStreamId;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.member.model.OperatorInfo;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.order.exception.MemberPaymentException;
import com.brivitra.member.share.order.model.MbrOrderId;
import com.brivitra.member.share.order.model.MbrOrderRefundId;
import com.brivitra.member.share.order.model.MbrOrderRefundStatus;
import com.brivitra.member.share.score.model.MbrScoreType;
import com.brivitra.member.share.stored.model.MbrStoredType;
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
     * Uses the logger named "pay" rather than one named after this class, so refund lines go
     * wherever that logger is routed.
     */
    private static final Logger log = LoggerFactory.getLogger("pay");

    /**
     * Prefix for both lock keys. The card path appends the member refund id and the other path
     * appends the order refund number.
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

    /**
     * Raw template used only to read cached refund JSON in fetchMbrRefundOrder. The value is cast
     * to String there.
     */
    @Autowired
    private RedisTemplate redisTemplate;
    
    @Autowired
    private ObjectMapper objectMapper;

    public void refund(MbrRefundSuccessEvent event) {
        //退款金额不大于0，无需处理
        if (BigDecimal.ZERO.compareTo(event.getCurrentRefundAmout()) >= 0) {
            return;
        }
        //会员卡支付与其他支付方式分别处理
        if (Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())) {
            this.mbrCardRefund(event);
        } else {
            this.otherRefund(event);
        }
    }

    public void mbrCardRefund(MbrRefundSuccessEvent event) {
        OperatorInfo operatorInfo = event.getOperatorInfo();
        String lockKey = REFUND_LOCK_PRE + event.getMbrOrderRefundId();
        // The lock value is the current time in milliseconds and the key expires after five
        // minutes. If another worker holds it, the event is logged and dropped here, not retried.
        if (!memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5L, TimeUnit.MINUTES)) {
            log.info("会员卡退款业务获取锁失败:{}", event.toString());
            return;
        }
        // Idempotency check runs under the lock: if a REFUND stored-value stream already exists
        // for this refund id, the event was already applied and is skipped.
        if (!mbrCardRefundCheck(event)) {
            // Releases the lock on a duplicate event so the key does not linger until the
            // five-minute expiry.
            memberRedisDomainService.delKey(lockKey);
            return;
        }
        //查询会员
        Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
        if (null == member) {
            throw new MemberPaymentException("", "会员不存在");
        }
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        if (null == mbrAccount) {
            throw new MemberPaymentException("", "会员账户不存在");
        }
        //查询会员订单
        MbrOrder order = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));

        //查询会员退款单
        MbrOrderRefund refund = fetchMbrRefundOrder(event);
        //退款退回会员账户余额
        MbrStoredStream mbrStoredStream = recordMbrStoredStream(event, order, member, mbrAccount, refund);
        //扣除积分
        //查询消费流水
        MbrStoredStream mbrStoredStreamHis = mbrStoredStreamRepository.from(order.getId().getId(), MbrStoredType.CONSUMER);
        if (null != mbrStoredStreamHis) {
            //查询消费积分记录
            MbrScoreStream mbrScoreStreamHis = mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(mbrStoredStreamHis.getId().getId(), MbrScoreType.CONSUMER);
            if (null != mbrScoreStreamHis) {
                // The deduction comes from the refunded amount, the real amount paid and the score
                // originally earned.
                Long deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(event.getCurrentRefundAmout(), event.getRealPayAmount(), mbrScoreStreamHis.getScore());
                // A zero or negative result writes no score stream and sends no message.
                if (0 < deductionScore) {
                    String scoreRemark = "退款" + event.getCurrentRefundAmout().stripTrailingZeros().toPlainString() + "元扣除积分";
                    mbrAccount.changeScore(deductionScore, MbrScoreType.REFUND);
                    //记录积分流水
                    MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), deductionScore, MbrScoreType.REFUND, mbrStoredStream.getId(), null, null, null, mbrAccount.getAvailableScore(), scoreRemark, null, operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
                    mbrScoreStreamRepository.save(mbrScoreStream);
                    //发送积分变更信息 退款扣除
                    memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(), mbrAccount, mbrScoreStream, "退款扣除");
                }
            }
        }
        //保存账户余额与积分变更
        mbrAccountRepository.update(mbrAccount);
        memberRedisDomainService.delKey(lockKey);
    }

    /**
     * 获取会员退款单详情，优先读取缓存
     */
    protected MbrOrderRefund fetchMbrRefundOrder(MbrRefundSuccessEvent event) {
        MbrOrderRefund refund;
        String json = (String) redisTemplate.opsForValue().get("MBR_ORDER_REFUND_ID_" + event.getMbrOrderRefundId());

        if (StringUtils.isNotBlank(json)) {
            MbrOrderRefundMirror mirror = JacksonUtils.toObject(objectMapper, json, MbrOrderRefundMirror.class);
            refund = mirror.convertToMbrOrderRefund();
        }else {
            refund = mbrOrderRefundRepository.fromId(new MbrOrderRefundId(event.getMbrOrderRefundId()));
        }
        if (refund == null) {
            throw new BaseException("", "获取退款订单信息失败!订单ID:" + event.getMbrOrderRefundId());
        }
        return refund;
    }

    /**
     * Returns true only when no REFUND stored-value stream exists for this refund id, meaning the
     * refund has not been applied yet.
     */
    public boolean mbrCardRefundCheck(MbrRefundSuccessEvent event) {
        //幂等校验
        MbrStoredStream mbrStoredStream = mbrStoredStreamRepository.fromMbrRefundId(event.getMbrOrderRefundId(), MbrStoredType.REFUND);
        if (null != mbrStoredStream) {
            return false;
        }
        return true;
    }

    /**
     * Credits the refund to the account in memory, saves the matching stream and sends the
     * card-refund message. It returns the stream so the caller can link the score deduction to its
     * id.
     */
    private MbrStoredStream recordMbrStoredStream(MbrRefundSuccessEvent event, MbrOrder order, Member member, MbrAccount mbrAccount, MbrOrderRefund refund) {
        OperatorInfo operatorInfo = event.getOperatorInfo();
        // changeMoney runs before the stream is built so getAvailableBalance records the balance
        // after the credit.
        mbrAccount.changeMoney(refund.getRefundAmount(), MbrStoredType.REFUND);
        //储值流水
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), refund.getRefundAmount(), mbrAccount.getAvailableBalance(), MbrStoredType.REFUND, null, "退款退回", order.getId(), refund.getId(), operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        //保存储值流水
        this.mbrStoredStreamRepository.save(mbrStoredStream);
        //会员卡退款消息推送
        memberMsgDomainService.sendMbrCardRefundMsg(member, mbrAccount, refund, mbrStoredStream);
        return mbrStoredStream;
    }

    /**
     * Handles refunds paid by means other than the member card, where the member is found through
     * the original CONSUMER score stream rather than from the event.
     */
    public void otherRefund(MbrRefundSuccessEvent event) {
        //幂等性校验
        if (!otherRefundCheck(event)) {
            return;
        }
        String lockKey = REFUND_LOCK_PRE + event.getOrderRefundNumber();
        if (!memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5L, TimeUnit.MINUTES)) {
            log.info("非会员卡支付退款业务获取锁失败:{}", event.toString());
            return;
        }
        OperatorInfo operatorInfo = event.getOperatorInfo();
        // Runs whether or not a member order exists for the pay number, and its returned Member is
        // not used here.
        this.scoreRefund(event, operatorInfo);

        //会员订单退款
        if (StringUtils.isNotBlank(event.getOrderPayNumber())) {
            MbrOrder mbrOrder = mbrOrderRepository.fromOrderPayNumber(event.getOrderPayNumber());
            if (mbrOrder != null) {
                // Builds the refund with a freshly generated refund number, SUCCESSFUL status, the
                // event's current refund amount and the current time.
                MbrOrderRefund mbrOrderRefund = new MbrOrderRefund(mbrOrder.getId(),
                        MbrRandomUtils.generateMbrRefundOrderNumber(),
                        new MerchantId(event.getMerchantId()),
                        event.getMerchantUserId(),
                        mbrOrder.getMemberId(), operatorInfo.getStoreId(), operatorInfo.getStoreUserId(),
                        MbrOrderRefundStatus.SUCCESSFUL, event.getCurrentRefundAmout(),
                        new Date(), event.getPayTerminal());
                mbrOrderRefundRepository.save(mbrOrderRefund);
                // The saved refund is applied to the order, and the order is then saved with the
                // change.
                mbrOrder.refund(mbrOrderRefund);
                mbrOrderRepository.update(mbrOrder);
            }
        }
    }


    /**
     * Finds the CONSUMER score stream by pay order number. When there is none, the payment earned
     * no member points and null is returned without touching any account.
     */
    protected Member scoreRefund(MbrRefundSuccessEvent event, OperatorInfo operatorInfo) {
        //扣除积分
        long deductionScore;
        //查询消费积分记录
        MbrScoreStream mbrScoreStreamHis = mbrScoreStreamRepository.fromPayOrderNumberAndType(event.getOrderPayNumber(), MbrScoreType.CONSUMER);
        if (null == mbrScoreStreamHis) {
            return null;
        }
        //查询会员
        Member member = memberRepository.fromId(mbrScoreStreamHis.getMemberId());
        if (null == member) {
            throw new MemberPaymentException("", "会员不存在");
        }
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        if (null == member) {
            throw new MemberPaymentException("", "会员账户不存在");
        }
        //计算扣除积分
        deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(event.getCurrentRefundAmout(), event.getRealPayAmount(), mbrScoreStreamHis.getScore());
        if (0 < deductionScore) {
            String scoreRemark = "退款" + event.getCurrentRefundAmout().stripTrailingZeros().toPlainString() + "元扣除积分";
            mbrAccount.changeScore(deductionScore, MbrScoreType.REFUND);
            //记录积分流水
            MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), deductionScore, MbrScoreType.REFUND, null, null, event.getOrderRefundNumber(), event.getOrderPayNumber(), mbrAccount.getAvailableScore(), scoreRemark, null, operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
            mbrScoreStreamRepository.save(mbrScoreStream);
            //发送积分变更信息 退款扣除
            memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(), mbrAccount, mbrScoreStream, "退款扣除");
        }
        // Runs even when the deduction is zero, saving the account unchanged.
        mbrAccountRepository.update(mbrAccount);
        return member;
    }

    /**
     * Returns true when no REFUND score stream exists for the event's order refund number.
     */
    public boolean otherRefundCheck(MbrRefundSuccessEvent event) {
        MbrScoreStream mbrScoreStream = mbrScoreStreamRepository.fromOrderRefundNumAndType(event.getOrderRefundNumber(), MbrScoreType.REFUND);
        if (null != mbrScoreStream) {
            return false;
        }
        return true;
    }
}
