/*
 * Handles a payment-success event for a member by taking a Redis lock keyed by the payment,
 * skipping negative or already-recorded payments, and then booking the payment. Member-card
 * payments load the order (Redis copy first, then the repository), deduct the stored balance,
 * write a stored-value stream, grant score and confirm any coupon. Other payments either update
 * the coupon order or save a new paid CONSUME order, then grant score and stamp the last consume
 * time. Both paths change the MbrAccount in memory and persist it once at the end. The lock is
 * released once the surrounding transaction completes.
 */
package com.brivitra.member.stored.ddd.domain.service;

import com.alibaba.fastjson.JSON;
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
import com.brivitra.member.basic.ddd.domain.service.MemberDomainService;
import com.brivitra.member.basic.ddd.domain.service.MemberMsgDomainService;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.stored.ddd.domain.event.MbrPaySuccessEvent;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderMirror;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrStoredType;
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
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 支付成功回调要处理的事: 1. 通知 2. 记录会员流水 3. 修改会员账户 4. 累计积分(消费送的积分)
 */
@Service
public class MbrConsumerService {

  /**
   * Prefix of the lock key; lock() appends the order id for card payments or the pay order number
   * otherwise, plus event.serviceType().
   */
  private static final String CONSUMER_LOCK_PRE = "C_L_";

  /**
   * Logs to the logger named "pay", not one named after this class.
   */
  private static final Logger log = LoggerFactory.getLogger("pay");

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
   * Raw template, used only by fetchMbrOrder to read the cached order JSON under "MBR_ORDER_ID_"
   * plus the order id.
   */
  @Autowired
  private RedisTemplate redisTemplate;
  
  @Autowired
  private ObjectMapper      objectMapper;

  /**
   * 处理支付成功事件
   */
  @Transactional(rollbackFor = Exception.class)
  public void service(MbrPaySuccessEvent event) {
    String lockKey = null;
    // A null key means another caller holds the lock, so this returns without deleting the key,
    // which it does not own.
    if (null == (lockKey = lock(event))) {
      return;
    }
    // The filter runs under the lock, as the transaction's first read, so a payment recorded by
    // the previous holder is seen. A negative amount or an already-recorded payment releases the
    // lock and returns.
    if (!check(event)) {
      memberRedisDomainService.delKey(lockKey);
      return;
    }

    Optional<MbrPaySuccessEvent> optionalEvent = Optional.of(event);

    // Prefers the store address, then the merchant address, then "".
    Supplier<String> msgAddress = () -> {
      return optionalEvent.map(MbrPaySuccessEvent::getStoreAddress)
          .orElse(optionalEvent.map(MbrPaySuccessEvent::getMerchantAddress).orElse(""));
    };
    // Any pay entry other than MSCARDPAY takes the non-card path, which does not touch the stored
    // balance.
    if (!Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())) {
      this.otherConsumer(event);
    } else {
      memberCardConsumer(event, msgAddress);
    }


    // The lock is deleted only after the transaction has completed. A later duplicate event is then
    // stopped by check(), because the stream rows now exist.
    final String heldKey = lockKey;
    // With no active transaction synchronization there is no completion callback to hook into, so
    // the key is deleted at once.
    if (TransactionSynchronizationManager.isSynchronizationActive()) {
      TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
        @Override
        public void afterCompletion(int status) {
          memberRedisDomainService.delKey(heldKey);
        }
      });
    } else {
      memberRedisDomainService.delKey(heldKey);
    }

  }

  /**
   * Books a non-card payment. A null member id returns with no order, score or account change.
   * Score is granted with no stored stream, so the score stream's stored-stream link stays null.
   */
  protected void otherConsumer(MbrPaySuccessEvent event) {
    if (null == event.getMemberId()) {
      return;
    }
    Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
    MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());

    if (null != event.getMbrHasCouponId()) {
      // 处理优惠券
      MbrHasCoupon mbrHasCoupon =
          mbrHasCouponRepository.fromId(new MbrHasCouponId(event.getMbrHasCouponId()));
      // A missing coupon is only logged: the order is still marked coupon-used below, and
      // confirmUseCoupon is skipped.
      if (null == mbrHasCoupon) {
        log.warn("优惠券不存在?,event:{}", event.toString());
      }
      // With a coupon, the order already exists and is looked up by the event's order id; its pay
      // details are copied from the event before the status change.
      MbrOrder mbrOrder =  mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
      mbrOrder.setPayEntry(event.getPayEntry());
      mbrOrder.setPayType(event.getPayType());
      mbrOrder.setPayTerminal(event.getPayTerminal());
      mbrOrder.setOrderPayNumber(event.getOrderPayNumber());

      mbrOrder.couponUseSuccess();
      mbrOrderRepository.update(mbrOrder);

      if (null != mbrHasCoupon) {
        couponDomainService.confirmUseCoupon(mbrHasCoupon.getId());
      }
    }else{

      // With no coupon there is no prior order, so the payment is recorded as a new CONSUME order
      // with a freshly generated number, already in PAID status.
      MbrOrder mbrOrder = new MbrOrder(MbrRandomUtils.generateMbrOrderNumber(),MbrOrderType.CONSUME,new MerchantId(event.getMerchantId()),
        event.getMerchantUserId(),event.getStoreId(),event.getStoreUserId(),new MemberId(event.getMemberId()),
        event.getAmount(),BigDecimal.ZERO,event.getAmount(),BigDecimal.ZERO,new Date(),null,null,
        MbrOrderStatus.PAID,
        event.getPayEntry(),event.getPayType(),"",event.getPayTerminal(),event.getOrderPayNumber(),
        null
      );
      //新增订单
      mbrOrderRepository.save(mbrOrder);
    }

    grandScore(event, member, mbrAccount, null);
    // The last consume time is set only on this non-card path; memberCardConsumer does not set it.
    mbrAccount.setLastConsumeTime(new Date());
    mbrAccountRepository.update(mbrAccount);
  }

  /**
   * Books a card payment in order: load the order, deduct the paid amount and write the stored
   * stream, grant score, confirm the coupon, then persist the account.
   */
  protected void memberCardConsumer(MbrPaySuccessEvent event, Supplier<String> msgAddress) {
    Member member = memberRepository.fromId(new MemberId(event.getMemberId()));
    MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
    MbrOrder mbrOrder = fetchMbrOrder(event);
    log.info(">>>>>>mbrOrder == null?{},{}", mbrOrder==null, mbrOrder==null?"":JSON.toJSONString(mbrOrder));
    MbrStoredStream mbrStoredStream = recordMbrStoredStream(member, mbrAccount, mbrOrder, event);
    // The stored stream from the previous step is passed in so the score stream can reference its
    // id.
    grandScore(event, member, mbrAccount, mbrStoredStream);
    if (null != event.getMbrHasCouponId()) {
      couponDomainService.confirmUseCoupon(new MbrHasCouponId(event.getMbrHasCouponId()));
    }
    // One update persists both the balance change from recordMbrStoredStream and the score change
    // from recordMbrScoreStream, since both only mutate this in-memory account.
    mbrAccountRepository.update(mbrAccount);
  }

  /**
   * Reads the Redis mirror first and converts it to an MbrOrder; a blank or absent value falls
   * back to the repository. If neither yields an order, it throws a BaseException, which ends the
   * enclosing transactional call.
   */
  private MbrOrder fetchMbrOrder(MbrPaySuccessEvent event) {
    String json = (String) redisTemplate.opsForValue().get("MBR_ORDER_ID_"+event.getMbrOrderId());
    MbrOrder mbrOrder;
    if (StringUtils.isNotBlank(json)) {
      MbrOrderMirror mirror = JacksonUtils.toObject(objectMapper, json, MbrOrderMirror.class);
      mbrOrder = mirror.convertToMbrOrder();
    } else {
      mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(event.getMbrOrderId()));
    }
    if (mbrOrder == null) {
      throw new BaseException("", "获取订单信息失败!订单ID:" + event.getMbrOrderId());
    }
    return mbrOrder;
  }

  /**
   * 返赠积分
   */
  private void grandScore(MbrPaySuccessEvent event, Member member, MbrAccount mbrAccount,
      MbrStoredStream mbrStoredStream) {
    // 获取配置的是否返现积分
    boolean needGrandScore = true;
    // Only card payments consult the merchant config. A config whose cardConsumerGrantScore equals
    // 0 turns granting off; a missing config keeps it on.
    if (Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())) {
      MbrConfig config =
          mbrConfigRepository.findByMerchantId(member.getOperationInfo().getMerchantId());
      if (null != config && Objects.equals(config.getCardConsumerGrantScore(), 0)) {
        needGrandScore = false;
      }
    }

    if (needGrandScore) {
      MbrScoreGrandTotalRule mbrScoreGrandTotalRule =
          mbrScoreGrandTotalRuleRepository.fromMerchantId(member.getOperationInfo().getMerchantId());
      // A merchant with no total rule grants no score and writes no score stream.
      if (null != mbrScoreGrandTotalRule) {
        // The score is computed from the real paid amount, not the order amount.
        Long score = mbrScoreGrandTotalRule.calcObtainScore(event.getRealPayAmount());
        recordMbrScoreStream(event, member, mbrAccount, mbrStoredStream, score);
      }
    }

  }

  /**
   * 1. 金额为负的过滤 2. 幂等性的过滤
   */
  private boolean check(MbrPaySuccessEvent event) {
    // Filters only amounts below zero: -0.01 gives compareTo 1 and is rejected, while 0.00 gives 0
    // and passes.
    if (BigDecimal.ZERO.compareTo(event.getRealPayAmount()) > 0) {
      return false;
    }

    // The idempotency key differs by pay entry. Card payments are detected by an existing consumer
    // stored stream for the order id. Other payments are detected by an existing consumer score
    // stream for the pay order number, or, with no score granted, by the order already paid under
    // that number.
    if (Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())) {
      MbrStoredStream from = mbrStoredStreamRepository.from(event.getMbrOrderId(),
          MbrStoredType.CONSUMER);
      if (null != from) {
        return false;
      }

    } else {
      MbrScoreStream mbrScoreStream = mbrScoreStreamRepository
          .fromPayOrderNumberAndType(event.getOrderPayNumber(), MbrScoreType.CONSUMER);
      MbrOrder mbrOrder = mbrOrderRepository.fromOrderPayNumber(event.getOrderPayNumber());
      // Example: an order found under the pay number with status PAID counts as already processed
      // even if no score stream was written.
      if (null != mbrScoreStream || (null != mbrOrder && MbrOrderStatus.NOT_PAID != mbrOrder.getStatus())) {
        return false;
      }
    }
    return true;
  }

  /**
   * 获取消费处理锁,失败返回null
   */
  private String lock(MbrPaySuccessEvent event) {
    String lockKey = null;
    if (Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())) {
      // Example: order id 42 gives "C_L_" + "42" + serviceType(), so different service types for
      // the same order use separate locks.
      lockKey = CONSUMER_LOCK_PRE + event.getMbrOrderId() + event.serviceType();
    } else {
      lockKey = CONSUMER_LOCK_PRE + event.getOrderPayNumber() + event.serviceType();
    }

    // Stores the current time in millis as the value, with a five-minute expiry so a lock left
    // behind eventually clears.
    if (!memberRedisDomainService.lock(lockKey, String.valueOf(System.currentTimeMillis()), 5L,
        TimeUnit.MINUTES)) {
      log.info("处理消费业务获取锁失败:{}", event.toString());
      return null;
    }
    return lockKey;
  }

  /**
   * 记录会员流水
   */
  private MbrStoredStream recordMbrStoredStream(Member member, MbrAccount mbrAccount,
      MbrOrder mbrOrder, MbrPaySuccessEvent event) {
    OperatorInfo operatorInfo = event.getOperatorInfo();
    // The balance is changed before the stream is built so the stream records the post-deduction
    // available balance.
    mbrAccount.changeMoney(mbrOrder.getPaidAmount(), MbrStoredType.CONSUMER);
    MbrStoredStream mbrStoredStream =
        new MbrStoredStream(member.getId(), mbrOrder.getPaidAmount(), mbrAccount.getAvailableBalance(), MbrStoredType.CONSUMER,
                null, "消费", mbrOrder.getId(), null,operatorInfo.getMerchantUserId(),
                operatorInfo.getStoreUserId(), operatorInfo.getStoreId());

    mbrStoredStreamRepository.save(mbrStoredStream);
    // The card-consumption message goes out only for a positive paid amount; a zero-amount order
    // still gets a stream row.
    if (mbrOrder.getPaidAmount().compareTo(BigDecimal.ZERO) > 0) {
      memberMsgDomainService.sendMbrCardConsumerMsg(member, mbrAccount, mbrStoredStream,
          () -> operatorInfo.getOperatorAddress());
    }

    return mbrStoredStream;
  }

  /**
   * 累计消费积分流水
   */
  private MbrScoreStream recordMbrScoreStream(MbrPaySuccessEvent event, Member member,
      MbrAccount mbrAccount, MbrStoredStream mbrStoredStream, Long score) {
    // A score of zero or less returns null with no account change, stream or message.
    if (0L >= score) {
      return null;
    }
    // Example: real pay amount 12.50 and score 12 give "消费12.50元赠送12积分", reused as the message
    // text.
    String remark = "消费" + event.getRealPayAmount() + "元赠送" + score + "积分";
    OperatorInfo operatorInfo = event.getOperatorInfo();
    // The score is added first so the stream records the available score after the grant.
    mbrAccount.changeScore(score, MbrScoreType.CONSUMER);
    MbrScoreStream mbrScoreStream = new MbrScoreStream(member.getId(), score,
        MbrScoreType.CONSUMER, null == mbrStoredStream ? null : mbrStoredStream.getId(), null, null,
        event.getOrderPayNumber(), mbrAccount.getAvailableScore(),remark, event.getPayEntry(),
      operatorInfo.getMerchantUserId(),
      operatorInfo.getStoreUserId(), operatorInfo.getStoreId());
    mbrScoreStreamRepository.save(mbrScoreStream);
    memberMsgDomainService.sendMbrScoreChangeMsg(member.getOperationInfo().getMerchantId().getId(),
        mbrAccount, mbrScoreStream, remark);
    return mbrScoreStream;
  }
  private void consumerUseCoupon(MbrPaySuccessEvent event) {

    if(!Objects.equals(PayEntry.MSCARDPAY, event.getPayEntry())){
    }
  }






}
