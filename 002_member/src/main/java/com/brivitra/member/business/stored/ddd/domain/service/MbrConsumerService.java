/*
 * Handles a member payment-success event inside one transaction. service takes a Redis lock keyed
 * by order and skips events that were already handled, so lock and check must run before any
 * write. Member-card payments deduct stored value, record a stored-value flow, grant score and
 * confirm the coupon. Other pay entries either settle a coupon order or create a new paid consume
 * order, then grant score and stamp the last consume time. Both paths change the member account in
 * memory through grandScore and persist it with a single account update at the end.
 */
package com.brivitra.member.business.stored.ddd.domain.service;

import com.alibaba.fastjson.JSON;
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
import com.brivitra.member.business.basic.ddd.domain.service.MemberDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.business.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderMirror;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 消费 领域服务
 * </p>
 *
 */
@Deprecated
@Service
public class MbrConsumerService {

    /**
     * Writes go to the logger named "pay", not one named after this class, so these messages
     * follow that logger's configuration.
     */
    private static final Logger log = LoggerFactory.getLogger("pay");

    /**
     * Prefix for keys built in lock(), followed by the order ID or pay order number and the
     * event's service type.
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
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Rolls back on any Exception, checked ones included, so a failure after the balance change
     * leaves no partial flow or account update.
     */
    @Transactional(rollbackFor = Exception.class)
    public void service(MbrPaySuccessEvent event){
        String lockKey = null;
        // A null key means another holder has the lock; the event is then dropped without retry or
        // error.
        if (null == (lockKey = lock(event))) {
            return;
        }
        // Checked under the lock, as the transaction's first read, so a flow committed by the
        // previous holder is seen.
        if (!check(event)) {
            // Nothing was written yet, so the lock can be released at once rather than after
            // commit.
            memberRedisDomainService.delKey(lockKey);
            return;
        }

        Optional<MbrPaySuccessEvent> optionalEvent = Optional.of(event);
        // Resolves to the store address, falling back to the merchant address and then to an empty
        // string.
        Supplier<String> msgAddress =  () -> optionalEvent.map(MbrPaySuccessEvent::getStoreAddress).orElse(optionalEvent.map(MbrPaySuccessEvent::getMerchantAddress).orElse(""));
        // Non-card payments go through otherConsumer; member-card payments go through
        // memberCardConsumer.
        if (!Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())){
            otherConsumer(event);
        }else {
            memberCardConsumer(event,msgAddress);
        }
        // The lock is released only after the transaction commits; an exception skips the release and
        // the key stays until it expires.
        memberRedisDomainService.delKeyAfterCommit(lockKey);

    }

    /**
     * Does nothing when the event has no member ID. The coupon branch expects an existing order
     * under the event's member order ID and reads it without a null check.
     */
    protected void otherConsumer(MbrPaySuccessEvent event) {
        //非会员卡支付 处理优惠券的相关

        if (null != event.getMemberId()) {
            // Member and account are loaded once and shared by both branches; grandScore mutates
            // the account and the update at the end persists it.
            Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
            MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
            if (null != event.getMbrHasCouponId()) {
                //有优惠券的情况
                MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(event.getMbrHasCouponId()));
                //优惠券是否存在
                if (null == mbrHasCoupon) {
                    // Only logged: the order is still completed below, and the coupon is confirmed
                    // only if it was found.
                    log.warn("优惠券不存在?,event:{}",event.toString());
                }
                //查询订单
                MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
                //订单本身是待使用优惠券的  不管优惠券存不存在，处理订单完事
                mbrOrder.setPayEntry(event.getPayEntry());
                mbrOrder.setPayType(event.getPayType());
                mbrOrder.setPayTerminal(event.getPayTerminal());
                mbrOrder.setOrderPayNumber(event.getOrderPayNumber());
                // Pay fields are copied onto the order before couponUseSuccess, so the single
                // update stores both.
                mbrOrder.couponUseSuccess();
                mbrOrderRepository.update(mbrOrder);
                if (null != mbrHasCoupon) {
                    couponDomainService.confirmUseCoupon(mbrHasCoupon.getId());
                }
            } else {
                //直接生成订单
                MbrOrder mbrOrder = new MbrOrder(MbrRandomUtils.generateMbrOrderNumber(), MbrOrderType.CONSUME,
                        new MerchantId(event.getMerchantId()), event.getMerchantUserId(), event.getStoreId(),
                        event.getStoreUserId(), new MemberId(event.getMemberId()), event.getAmount(), BigDecimal.ZERO,
                        event.getAmount(), BigDecimal.ZERO, new Date(), null, null, MbrOrderStatus.PAID,
                        event.getPayEntry(), event.getPayType(), "", event.getPayTerminal(), event.getOrderPayNumber(),
                        null);
                // The new order is saved already PAID with the event's pay order number.
                mbrOrderRepository.save(mbrOrder);

            }
            //发放积分
            grandScore(event, member, mbrAccount, null);
            //更新最近消费时间
            mbrAccount.setLastConsumeTime(new Date());
            //更新会员账户
            mbrAccountRepository.update(mbrAccount);
            //消费完成不发送消息
        }
    }

    /**
     * Steps run in a fixed order: load order, deduct balance and write the stored flow, grant
     * score linked to that flow, confirm coupon, then write the account once so both balance and
     * score changes are stored together.
     */
    protected void memberCardConsumer(MbrPaySuccessEvent event, Supplier<String> msgAddress) {
        // Assumes the event carries a member ID; there is no null guard here, unlike
        // otherConsumer.
        Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());

        //处理订单
        MbrOrder mbrOrder = fetchMbrOrder(event);
        // fetchMbrOrder throws on a missing order, so the null case logged here does not reach
        // this line.
        log.info(">>>>>>mbrOrder == null?{},{}", mbrOrder == null, mbrOrder == null ? "" : JSON.toJSONString(mbrOrder));
        //记录流水
        MbrStoredStream mbrStoredStream = recordMbrStoredStream(member, mbrAccount, mbrOrder, event);
        //发放积分
        grandScore(event, member, mbrAccount, mbrStoredStream);
        //确认使用优惠券
        if (null != event.getMbrHasCouponId()) {
            // Confirms by ID straight from the event, without loading the coupon first as
            // otherConsumer does.
            couponDomainService.confirmUseCoupon(new MbrHasCouponId(event.getMbrHasCouponId()));
        }
        //修改会员账户
        mbrAccountRepository.update(mbrAccount);
        //消费完成不发送消息
    }


    /**
     * 获取订单信息
     * @param event
     * @return
     */
    private MbrOrder fetchMbrOrder(MbrPaySuccessEvent event) {
        MbrOrder mbrOrder;
        // A cached JSON mirror under "MBR_ORDER_ID_" plus the order ID is preferred over the
        // database; for order ID 42 the key is "MBR_ORDER_ID_42".
        String json = (String) redisTemplate.opsForValue().get("MBR_ORDER_ID_" + event.getMbrOrderId());
        // Blank or missing cache values fall back to the repository lookup.
        if (StringUtils.isNotBlank(json)) {
            MbrOrderMirror mirror = JacksonUtils.toObject(objectMapper, json, MbrOrderMirror.class);
            mbrOrder = mirror.convertToMbrOrder();
        } else {
            mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
        }
        if (mbrOrder == null) {
            // Throwing rolls back the transaction and skips the after-commit release, so the lock
            // key stays until its 5-minute expiry.
            throw new BaseException("", "获取订单信息失败!订单ID:" + event.getMbrOrderId());
        }
        return mbrOrder;
    }

    /**
     * 赠送积分
     * @param event
     * @param member
     * @param mbrAccount
     * @param mbrStoredStream
     */
    private void grandScore(MbrPaySuccessEvent event, Member member, MbrAccount mbrAccount, MbrStoredStream mbrStoredStream) {
        // 有积分规则才发放积分
        boolean needGrandScore = true;
        // Only member-card payments consult the merchant config; a missing config, or any value
        // other than 0 for the card-consume flag, still grants score.
        if (Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())){
            MbrConfig config = mbrConfigRepository.findByMerchantId(member.getOperationInfo().getMerchantId());
            if (null != config && Objects.equals(config.getCardConsumerGrantScore(), 0)){
                needGrandScore = false;
            }
        }

        if (needGrandScore){
            // The rule is looked up by the member's merchant, not the event's merchant ID; with no
            // rule no score is granted.
            MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(member.getOperationInfo().getMerchantId());
            if (null != mbrScoreGrandTotalRule){
                // Score is computed from the real paid amount; recordMbrScoreStream ignores
                // results of zero or less.
                Long score = mbrScoreGrandTotalRule.calcObtainScore(event.getRealPayAmount());
                recordMbrScoreStream(event,member,mbrAccount,mbrStoredStream,score);
            }
        }
    }

    /**
     * 判断是否可以进行后续消费逻辑
     * @param event
     * @return
     */
    private boolean check(MbrPaySuccessEvent event) {
        // Negative real pay amounts are rejected; zero passes and proceeds.
        if (BigDecimal.ZERO.compareTo(event.getRealPayAmount()) > 0) {
            return false;
        }
        if (Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())) {
            // An existing CONSUMER stored-value flow for this order ID means the card payment was
            // already settled.
            MbrStoredStream from = mbrStoredStreamRepository.from(event.getMbrOrderId(), MbrStoredType.CONSUMER);
            if (null != from) {
                return false;
            }
        } else {
            // Other payments leave no stored-value flow. A CONSUMER score flow marks prior handling,
            // looked up by pay order number when one exists, otherwise by member order ID; with no
            // score granted, the order already paid under that number or ID marks it.
            MbrScoreStream mbrScoreStream = null;
            MbrOrder mbrOrder = null;
            // Both lookups use the pay order number when one exists, else the member order ID.
            if (null != event.getOrderPayNumber()){
                // 按支付订单号查询已有的消费积分流水
                mbrScoreStream =  mbrScoreStreamRepository.fromPayOrderNumberAndType(event.getOrderPayNumber(), MbrScoreType.CONSUMER);
                mbrOrder = mbrOrderRepository.fromOrderPayNumber(event.getOrderPayNumber());
            }else {
                // 无支付订单号时按会员订单ID查询
                mbrScoreStream = mbrScoreStreamRepository.fromMbrOrderIdAndType(event.getMbrOrderId(), MbrScoreType.CONSUMER);
                // With no member order ID the order stays null, so only the score flow lookup
                // decides.
                mbrOrder = null == event.getMbrOrderId() ? null : mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
            }
            // Example: an order found in PAID status stops processing, while a NOT_PAID order
            // awaiting coupon use lets it continue.
            if (null != mbrScoreStream || (null != mbrOrder && MbrOrderStatus.NOT_PAID != mbrOrder.getStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Card payments lock on member order ID and others on pay order number; order ID 123 gives
     * "C_L_123" followed by the service type.
     */
    private String lock(MbrPaySuccessEvent event) {
        String lockKey ;
        if (Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())) {
            lockKey = CONSUMER_LOCK_PRE + event.getMbrOrderId() + event.serviceType();
        }else{
            lockKey = CONSUMER_LOCK_PRE + event.getOrderPayNumber() + event.serviceType();
        }
        // The value is the current time in milliseconds and the key expires after 5 minutes, so a
        // holder that never releases blocks the same key only that long.
        if (!memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5L, TimeUnit.MINUTES)) {
            log.info("处理消费业务获取锁失败:{}",event.toString());
            return null;
        }
        return lockKey;
    }

    /**
     * 记录会员变动流水
     * @param member
     * @param mbrAccount
     * @param mbrOrder
     * @param event
     * @return
     */
    private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount, MbrOrder mbrOrder, MbrPaySuccessEvent event) {
        // Requires the event to carry operator info; its user and store IDs are stamped on the
        // flow.
        OperatorInfo operatorInfo = event.getOperatorInfo();
        //更新会员账户的余额
        mbrAccount.changeMoney(mbrOrder.getPaidAmount(),MbrStoredType.CONSUMER);
        //记录流水
        MbrStoredStream mbrStoredStream = new MbrStoredStream(member.getId(),mbrOrder.getPaidAmount(),
                mbrAccount.getAvailableBalance(),MbrStoredType.CONSUMER,
                null,"消费",mbrOrder.getId(),null,operatorInfo.getMerchantUserId(),
                operatorInfo.getStoreUserId(),operatorInfo.getStoreId());
        // The flow stores the order's paid amount and the available balance read after
        // changeMoney, i.e. the balance after deduction.
        mbrStoredStreamRepository.save(mbrStoredStream);
        return mbrStoredStream;
    }

    /**
     * 记录会员积分变动流水
     * @param member
     * @param mbrAccount
     * @param mbrStoredStream
     * @param score
     * @return
     */
    private MbrScoreStream recordMbrScoreStream(MbrPaySuccessEvent event,Member member, MbrAccount mbrAccount, MbrStoredStream mbrStoredStream, Long score) {
        // Zero or negative scores leave the account untouched and return null.
        if (0L >= score) {
            return null;
        }
        // Example: real pay 100.00 and score 10 give "消费100.00元赠送10积分".
        String remark = "消费" + event.getRealPayAmount() + "元赠送" + score + "积分";
        OperatorInfo operatorInfo = event.getOperatorInfo();
        //更新会员账户的积分
        mbrAccount.changeScore(score,MbrScoreType.CONSUMER);
        //记录流水
        MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(),score,MbrScoreType.CONSUMER,
                null == mbrStoredStream ? null : mbrStoredStream.getId(),
                null,null,event.getOrderPayNumber(),mbrAccount.getAvailableScore(),remark,
                event.getPayEntry(),operatorInfo.getMerchantUserId(),operatorInfo.getStoreUserId(),operatorInfo.getStoreId()
                ,null == mbrStoredStream ? null : mbrStoredStream.getMbrOrderId().getId(),
                null);
        // For card payments the flow links the stored flow ID and its order ID; otherwise both are
        // null and only the pay order number links it, which check looks up to spot repeats.
        mbrScoreStreamRepository.save(mbrScoreStream);
        return mbrScoreStream;
    }

    private void consumerUseCoupon(MbrPaySuccessEvent event) {
        if (!Objects.equals(PayEntry.MSCARDPAY,event.getPayEntry())){
        }
    }
}
