/*
 * Settles a member recharge when a payment-success event arrives, inside one transaction that
 * rolls back on any Exception. It takes a Redis lock on the pay number and event type and skips
 * orders already PAID. It then loads the member, account and order, checks the event amount
 * against the order amount and marks the order recharged. Next it credits the paid amount with a
 * stored-value stream and applies the rule's gift: score, extra balance as a child stream, or a
 * coupon. The account and order are changed in memory and saved once at the end, so the order of
 * the credit calls decides the balance each stream records.
 */
package com.brivitra.member.business.stored.ddd.domain.service;

import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.basic.ddd.domain.model.OperatorInfo;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.ddd.domain.model.RechargeRuleRepository;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
@Service
public class MbrRechargeService {

    /**
     * Logs go to the logger named "pay", not one named after this class.
     */
    private static final Logger log = LoggerFactory.getLogger("pay");

    /**
     * The lock key is this prefix plus the order pay number plus the service type's string form,
     * e.g. "R_L_" + "P1" + type.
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
     * 充值支付成功事件处理
     * @param event
     */
    @Transactional(rollbackFor = Exception.class)
    public void service(MbrPaySuccessEvent event)  {

        // A null event does nothing and takes no lock.
        if(null != event){

            //充值锁
            MbrPaySuccessEvent.Type serviceType = event.serviceType();
            String lockKey = RECHARGE_LOCK_PRE + event.getOrderPayNumber()+serviceType;

            // The lock value is the current time and the lock expires after 5 minutes. If lock
            // returns false, the event is logged and dropped without an error, so another handler
            // of the same payment is left to finish.
            if(!memberRedisDomainService.lock(lockKey,String.valueOf(System.currentTimeMillis())
                    , 5, TimeUnit.MINUTES)){
                log.info("处理充值业务获取锁失败:{}",event.toString());
                return ;
            }
            // Checked under the lock, as the transaction's first read, so an order paid by the
            // previous holder is seen.
            if(!this.check(event)){
                // An order that is already paid needs no work, so the lock is released at once
                // rather than after commit.
                memberRedisDomainService.delKey(lockKey);
                return ;
            }


            //获取会员
            Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
            // Throwing here rolls the transaction back under rollbackFor = Exception.class.
            if(null == member){
                throw new MemberPaymentException("","会员不存在");
            }


            //获取会员账户
            MbrAccount mbrAccount = this.mbrAccountRepository.fromMemberId(member.getId());
            if(null == mbrAccount){
                throw new MemberPaymentException("","会员账户不存在");
            }


            //获取订单
            MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));



            //校验支付金额,是否与下单金额一致
            if (mbrOrder.getOrderAmount().compareTo(event.getAmount()) != 0) {
                // compareTo ignores scale, so 50.0 against 50.00 passes. Any real difference
                // throws and rolls back. The credit below uses the order's paid amount, not the
                // event amount.
                log.warn("会员充值金额校验不通过,充值金额:{},充值事件:{}", mbrOrder.getPaidAmount(), event.toString());
                throw new MemberPaymentException("","会员充值金额校验不通过");
            }

            mbrOrder.rechargeSuccess(event.getMerchantUserId(), event.getStoreId(), event.getStoreUserId(),
                    event.getPayEntry(),event.getPayType(),event.getPayTerminal(),event.getOrderPayNumber());
            // The returned stream is the parent that the gift records link to.
            MbrStoredStream mbrStoredStream = this.recordMbrStoredStream(member, mbrAccount, mbrOrder, event);

            //处理赠送业务
            try{
                // Gift failures are only printed, so the recharge still commits. Any in-memory
                // account or order change made before the failure is still saved below.
                this.giftService(event,member,mbrAccount,mbrOrder,mbrStoredStream);
            }catch (Exception e){
                e.printStackTrace();
            }

            //保存
            mbrOrderRepository.update(mbrOrder);
            // Order and account are saved once here, after every change made during the call,
            // while the streams were saved as they were built.
            mbrAccountRepository.update(mbrAccount);

            //解锁(事务提交后)
            memberRedisDomainService.delKeyAfterCommit(lockKey);


        }
    }



    /**
     * Throws when the order is missing. Returns false once the order is PAID, so a redelivered
     * success event for a settled order is ignored once the lock is held.
     */
    private boolean check(MbrPaySuccessEvent event){

        // Throws when the order is missing, so the caller never continues with a null order.
        MbrOrder mbrOrder =  mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
        if(null == mbrOrder){
            throw new MemberPaymentException("","会员订单不存在");
        }

        // Objects.equals is null-safe, so an order with a null status counts as unpaid.
        if(Objects.equals(MbrOrderStatus.PAID,mbrOrder.getStatus())){
            return false;
        }
        return true;

    }


    private void giftService(MbrPaySuccessEvent event,Member member,MbrAccount mbrAccount,MbrOrder mbrOrder,MbrStoredStream mbrStoredStream){

        // A rule id of -1 means no rule is attached, so no gift is given.
        if(-1 == mbrOrder.getMbrRechargeRuleId().getId()){
            return ;
        }

        MbrRechargeRule mbrRechargeRule = rechargeRuleRepository.fromId(mbrOrder.getMbrRechargeRuleId());

        switch (mbrRechargeRule.getMbrGiftType()){
            case SCROE:
                // A gift score below 1 is skipped, and recordMbrScoreStream repeats the check.
                if(mbrRechargeRule.getGiftScore() <1){
                    return;
                }
                recordMbrScoreStream(event, member, mbrAccount, mbrStoredStream, mbrRechargeRule);
                break;
            case AMOUNT:
                // A gift amount of zero or less is skipped. The call resolves to the overload that
                // takes the rule and parent stream.
                if(mbrRechargeRule.getGiftAmount().compareTo(BigDecimal.ZERO)<=0){
                    return;
                }
                //储值赠送 父子级
                this.recordMbrStoredStream(member,mbrAccount,mbrRechargeRule,mbrStoredStream,event);

                break;
            case COUPON:
                // The claimed coupon's id is recorded on the order, which is saved later in
                // service.
                MbrHasCoupon mbrHasCoupon = couponDomainService.memberClaimCoupon(null, member.getId(), mbrRechargeRule.getCouponNumber());
                mbrOrder.rechargeSuccessGiftCoupon(mbrHasCoupon
                        .getId());
                break;
            default:
                break;
        }

    }

    /**
     * 记录会员积分流水
     * @param event
     * @param member
     * @param mbrAccount
     * @param mbrStoredStream
     * @param mbrRechargeRule
     */
    private void recordMbrScoreStream(MbrPaySuccessEvent event, Member member, MbrAccount mbrAccount, MbrStoredStream mbrStoredStream, MbrRechargeRule mbrRechargeRule) {
        Long score = mbrRechargeRule.getGiftScore();
        if(0L >= score){
            return ;
        }


        OperatorInfo operatorInfo = event.getOperatorInfo();

        // The score is changed before the stream is built, so the stream records the available
        // score as it stands after the gift.
        mbrAccount.changeScore(score, MbrScoreType.GIFT);

        /**
         * 记录积分变化记录
         */
        String remark = "充"+mbrRechargeRule.getAmount()+"元送"+score+"积分";
        // Unlike setTopDesc, the rule amount is not stripped, so 100.00 with 10 points gives the
        // remark "充100.00元送10积分". The stream links to the parent stored stream id and the order
        // id.
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), mbrRechargeRule.getGiftScore(),
                MbrScoreType.GIFT, mbrStoredStream.getId(), null
                , null, null, mbrAccount.getAvailableScore()
                , remark, event.getPayEntry()
                , operatorInfo.getMerchantUserId(), operatorInfo.getStoreUserId(), operatorInfo.getStoreId()
                , mbrStoredStream.getMbrOrderId().getId(), null);
        mbrScoreStreamRepository.save(mbrScoreStream);
    }

    /**
     * 保存会员储值流水
     * @param member 会员
     * @param mbrAccount 会员账户
     * @param mbrOrder  订单信息
     * @param event 会员充值付款事件
     */
    private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount, MbrOrder mbrOrder,
                                                  MbrPaySuccessEvent event){
        OperatorInfo operatorInfo = event.getOperatorInfo();

        // Credits the order's paid amount as RECHARGE. The balance snapshot below is read after
        // this credit.
        mbrAccount.changeMoney(mbrOrder.getPaidAmount(),MbrStoredType.RECHARGE);

        // A recharge stream has no parent, the null after the type, and links to the order id.
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), mbrOrder.getPaidAmount(),
                mbrAccount.getAvailableBalance(),MbrStoredType.RECHARGE,null,
                "充值", mbrOrder.getId(), null, operatorInfo.getMerchantUserId(),
                operatorInfo.getStoreUserId(), operatorInfo.getStoreId());

        // Saved before returning because the gift stream later reads parent.getId().
        this.mbrStoredStreamRepository.save(mbrStoredStream);
        return mbrStoredStream;
    }



    /**
     * 记录会员 赠送储值流水
     * @param member
     * @param mbrAccount
     * @param rule
     * @param parent  父级
     * @param event
     * @return
     */
    private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount,
                                                  MbrRechargeRule rule,MbrStoredStream parent,
                                                  MbrPaySuccessEvent event){
        // Returns null without touching the account when the gift amount is zero or less.
        BigDecimal giftAmount = rule.getGiftAmount();
        if(giftAmount.compareTo(BigDecimal.ZERO)<=0){
            return null;
        }

        OperatorInfo operatorInfo = event.getOperatorInfo();

        // Credited as RECHARGE_GIFT after the recharge credit, so this stream's balance reflects
        // both credits.
        mbrAccount.changeMoney(giftAmount,MbrStoredType.RECHARGE_GIFT);


        // Uses the parent's unstripped amount, e.g. "充100.00元送20.00元".
        String remark = "充"+parent.getAmount()+"元送"+giftAmount+"元";
        // Links to the parent stream's id and the same order as the recharge stream.
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(), giftAmount,
                mbrAccount.getAvailableBalance(),MbrStoredType.RECHARGE_GIFT,parent.getId().getId(),
                remark, parent.getMbrOrderId(), null, operatorInfo.getMerchantUserId(),
                operatorInfo.getStoreUserId(), operatorInfo.getStoreId());

        this.mbrStoredStreamRepository.save(mbrStoredStream);
        return mbrStoredStream;
    }
}
