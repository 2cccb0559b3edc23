/*
 * Handles a member's successful recharge payment in one transaction: orders already marked paid
 * are skipped, a Redis lock keyed by pay number and service type guards against parallel handling,
 * and the order amount must equal the event amount. The order is then marked recharged, the
 * account is credited, and a stored-value stream row is saved with the balance taken after the
 * credit. A recharge rule on the order may add gift score, gift balance or a coupon; errors in
 * that gift step are caught so the recharge still completes. The order and account are saved only
 * after the gift step, so gift changes reach the database with the recharge.
 */
package com.brivitra.member.stored.ddd.domain.service;

import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.OperatorInfo;
import com.brivitra.member.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.stored.ddd.domain.model.MbrRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.stored.ddd.domain.model.RechargeRuleRepository;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MbrRechargeService {

    /**
     * Writes to the logger named "pay" rather than to a class-named logger.
     */
    private final static Logger log = LoggerFactory.getLogger("pay");

    /**
     * Prefix of the Redis lock key built in service.
     */
    private static final String RECHARGE_LOCK_PRE = "R_L_";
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
    private RechargeRuleRepository rechargeRuleRepository;
    @Autowired
    private CouponDomainService couponDomainService;

    /**
     * 会员支付成功后的业务处理
     *
     * @param event 会员支付成功事件
     */
    @Transactional(rollbackFor = Exception.class)
    public void service(MbrPaySuccessEvent event){
        // A null event or an order that check reports as already paid ends processing quietly, so
        // a repeated success event does not credit the account twice.
        if (null == event || !check(event))
            return ;

        MbrPaySuccessEvent.Type serviceType = event.serviceType();

        // For a pay number P123 the key is "R_L_P123" followed by the service type's string form,
        // so one payment can be handled once per type.
        String lockKey = RECHARGE_LOCK_PRE + event.getOrderPayNumber() + serviceType;
        // The lock value is the current time in milliseconds and the lock expires after five
        // minutes.
        boolean isLock = memberRedisDomainService.lock(lockKey,String.valueOf(System.currentTimeMillis()),5L, TimeUnit.MINUTES);
        // A failed lock means another call holds this key, so this call only logs and returns.
        if(!isLock){
            log.info("处理充值业务获取锁失败:{}", event.toString());
            return ;
        }

        //查询会员信息
        Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
        if (null == member)
            throw new MemberPaymentException("", "会员不存在");

        //查询会员账户信息
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        if (null == mbrAccount)
            throw new MemberPaymentException("", "会员账户不存在");

        //查询会员充值订单
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));

        // compareTo is used instead of equals so that amounts such as 100.0 and 100.00 count as
        // equal.
        if(mbrOrder.getOrderAmount().compareTo(event.getAmount()) != 0) {
            log.warn("会员充值金额校验不通过,充值金额:{},充值事件:{}", mbrOrder.getPaidAmount(), event.toString());
            throw new MemberPaymentException("", "会员充值金额校验不通过");
        }

        // Marks the order recharged and records the payment details from the event; this happens
        // before the stream is written so that the order is in its recharged state when it is
        // saved below.
        mbrOrder.rechargeSuccess(event.getMerchantUserId(), event.getStoreId(), event.getStoreUserId(), event.getPayEntry(), event.getPayType(), event.getPayTerminal(), event.getOrderPayNumber());

        //处理会员充值流水
        MbrStoredStream mbrStoredStream = recordMbrStoredStream(member, mbrAccount, mbrOrder, event);

        //处理充值赠送业务
        try {	//赠送异常不影响充值交易
            // Runs after the recharge stream exists, because gift score and gift balance rows
            // point to that stream as their parent.
            giftService(event, member, mbrAccount, mbrOrder, mbrStoredStream);
        } catch (Exception e) {
            // Any gift failure is only printed, and the recharge continues to the saves below.
            e.printStackTrace();
        }

        //保存会员充值订单
        mbrOrderRepository.update(mbrOrder);

        //保存会员账户信息
        mbrAccountRepository.update(mbrAccount);

        // Reached only on the normal path; if an exception is thrown earlier, the key stays until
        // its five-minute expiry.
        memberRedisDomainService.delKey(lockKey);
    }

    /**
     * 校验订单是否需要处理
     * @param event 支付事件
     * @return 订单未支付返回true
     */
    private boolean check(MbrPaySuccessEvent event){
        // A missing order throws here, before any lock is taken.
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
        if(null == mbrOrder)
            throw new MemberPaymentException("", "会员订单不存在");
        // Only the PAID status stops processing; every other status lets the recharge go ahead.
        if(Objects.equals(MbrOrderStatus.PAID, mbrOrder.getStatus()))
            return false;
        return true;
    }

    /**
     * 处理会员充值赠送服务
     * @param event 会员充值成功事件
     * @param member 会员信息
     * @param mbrAccount 会员账户信息
     * @param mbrOrder 会员订单信息
     * @param mbrStoredStream 会员充值流水
     */
    private void giftService(MbrPaySuccessEvent event, Member member, MbrAccount mbrAccount, MbrOrder mbrOrder, MbrStoredStream mbrStoredStream) {

        // A rule id of -1 is treated as no rule, so no gift is given.
        if (-1L == mbrOrder.getMbrRechargeRuleId().getId())
            return ;

        /*
         * 是否赠送，赠送什么
         */
        MbrRechargeRule mbrRechargeRule = rechargeRuleRepository.fromId(mbrOrder.getMbrRechargeRuleId());

        // Each order gets at most one kind of gift, chosen by the rule's gift type.
        switch (mbrRechargeRule.getMbrGiftType()) {
            case SCROE :
                // A gift score below 1 gives nothing.
                if (mbrRechargeRule.getGiftScore() < 1L)
                    return ;

                //赠送积分
                recordMbrScoreStream(event, member, mbrAccount, mbrStoredStream, mbrRechargeRule);
                break;
            case AMOUNT :
                // Only a gift amount strictly above zero is credited.
                if (!(mbrRechargeRule.getGiftAmount().compareTo(BigDecimal.ZERO) > 0))
                    return ;

                //赠送余额
                recordMbrStoredStream(member, mbrAccount, mbrRechargeRule, mbrStoredStream, event);
                break;
            case COUPON :
                //赠送优惠券
                MbrHasCoupon mbrHasCoupon = couponDomainService.memberClaimCoupon(member.getId(), mbrRechargeRule.getCouponNumber());
                // Records the claimed coupon on the order, which is saved by the order update in
                // service.
                mbrOrder.rechargeSuccessGiftCoupon(mbrHasCoupon.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 会员积分积分流水
     * @param event 会员赠送事件
     * @param member 会员信息
     * @param mbrAccount 会员账户信息
     * @param mbrStoredStream 会员充值流水
     * @param mbrRechargeRule 会员充值规则
     */
    private void recordMbrScoreStream(MbrPaySuccessEvent event, Member member, MbrAccount mbrAccount,
                                     MbrStoredStream mbrStoredStream, MbrRechargeRule mbrRechargeRule) {
        // For a rule with amount 100 and gift score 50, the account gains 50 points and the remark
        // reads "充100元送50积分".
        Long score = mbrRechargeRule.getGiftScore();
        if (0L >= score)
            return ;

        OperatorInfo operatorInfo = event.getOperatorInfo();

        // The score is changed before the stream is built, so the available score stored in the
        // stream already includes the gift.
        mbrAccount.changeScore(score, MbrScoreType.GIFT);
        String remark = "充" + mbrRechargeRule.getAmount() +"元送" + score +"积分";
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), mbrRechargeRule.getGiftScore(), MbrScoreType.GIFT, mbrStoredStream.getId(), null, null, null, mbrAccount.getAvailableScore(),
                remark, event.getPayEntry(), operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        mbrScoreStreamRepository.save(mbrScoreStream);

        // The message is sent under the merchant id from the member's operation info.
        memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(), mbrAccount, mbrScoreStream, remark);
    }

    /**
     * 记录存储流水
     * @param member 会员信息
     * @param mbrAccount 会员账户信息
     * @param mbrOrder 会员订单信息
     */
    private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount, MbrOrder mbrOrder, MbrPaySuccessEvent event) {

        OperatorInfo operatorInfo = event.getOperatorInfo();

        // The balance is credited first so the stream's balance snapshot is the balance after
        // recharge. For example, 200 available plus 100 paid gives a snapshot of 300.
        mbrAccount.changeMoney(mbrOrder.getPaidAmount(), MbrStoredType.RECHARGE);
        /*
         * 记录存储流水
         */
        MbrStoredStream mbrStoredStream = new MbrStoredStream(
                member.getId(), mbrOrder.getPaidAmount(), mbrAccount.getAvailableBalance(), MbrStoredType.RECHARGE,
                null, "充值", mbrOrder.getId(), null, operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        // The saved stream's id is later used as the parent id of any gift balance stream.
        mbrStoredStreamRepository.save(mbrStoredStream);

        // A change message is sent only for a paid amount above zero; the stream row is saved even
        // for zero.
        if(mbrOrder.getPaidAmount().compareTo(BigDecimal.ZERO) > 0)
            memberMsgDomainService.sendMbrCardRechargeMsg(member, mbrAccount, mbrStoredStream, () -> operatorInfo.getOperatorAddress());

        return mbrStoredStream;
    }

    /**
     * 记录充值赠送金额流水
     */
    private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount, MbrRechargeRule rule, MbrStoredStream parent, MbrPaySuccessEvent event) {

        BigDecimal giftAmount = rule.getGiftAmount();
        // A gift amount of zero or less returns null without touching the account.
        if (giftAmount.compareTo(BigDecimal.ZERO) <= 0)
            return null;

        OperatorInfo operatorInfo = event.getOperatorInfo();

        // The gift is credited after the recharge, so with 300 after the recharge and a gift of 20
        // the snapshot is 320.
        mbrAccount.changeMoney(giftAmount, MbrStoredType.RECHARGE_GIFT);
        /*
         * 记录存储流水
         */
        String remark = "充" + parent.getAmount() +"元送" + giftAmount +"元";

        // The parent stream id and the parent's order id link the gift row to the recharge row;
        // the remark for a 100 recharge with a 20 gift reads "充100元送20元".
        MbrStoredStream mbrStoredStream = new MbrStoredStream(
                member.getId(), giftAmount, mbrAccount.getAvailableBalance(), MbrStoredType.RECHARGE_GIFT,
                parent.getId().getId(), remark, parent.getMbrOrderId(), null, operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
        mbrStoredStreamRepository.save(mbrStoredStream);

        // Unlike the recharge stream, the gift stream always sends a message here, since a zero
        // gift has already returned.
        memberMsgDomainService.sendMbrCardRechargeMsg(member, mbrAccount, mbrStoredStream, () -> operatorInfo.getOperatorAddress());

        return mbrStoredStream;
    }
}
