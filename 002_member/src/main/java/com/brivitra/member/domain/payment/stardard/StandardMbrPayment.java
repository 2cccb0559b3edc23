/*
 * Settles a member order from the member's stored-value account and reports the outcome. The first
 * instance loads the order, account and score-rule repositories, the Redis template and the object
 * mapper from the Spring context into static fields that every instance shares. The constructor
 * also hands a success callback to andAfterPayment. pay debits the paid amount and may credit
 * points. It then marks the order paid, saves or updates it, and caches a JSON mirror of it in
 * Redis for five minutes. The callback publishes a pay-success event on a Redis channel, and for
 * scan payments it also publishes the payment result itself.
 */
package com.brivitra.member.domain.payment.stardard;

import com.brivitra.commons.JacksonUtils;
import com.brivitra.commons.SpringContext;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.order.model.MbrOrder;
import com.brivitra.member.domain.order.model.MbrOrderMirror;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.AbstractMbrPayment;
import com.brivitra.member.domain.score.model.MbrScoreGrandTotalRule;
import com.brivitra.member.domain.score.model.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.share.event.MbrPaySuccessEvent;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.order.model.MbrOrderId;
import com.brivitra.member.share.order.model.MbrOrderStatus;
import com.brivitra.member.share.order.model.MbrOrderType;
import com.brivitra.member.share.score.model.MbrScoreType;
import com.brivitra.member.share.stored.model.MbrStoredType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.springframework.data.redis.core.RedisTemplate;

public class StandardMbrPayment extends AbstractMbrPayment {

    /**
     * Guards the one-time bean lookup in init; being volatile, a thread that reads true also sees
     * the static beans written before the flag was set.
     */
    protected static volatile Boolean inited = false;

    private static MbrOrderRepository mbrOrderRepository;

    private static MbrAccountRepository mbrAccountRepository;

    private static MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;

    private static RedisTemplate redisTemplate;

    private static ObjectMapper objectMapper;

    public StandardMbrPayment(MbrPaymentContext paymentContext) {
        super(paymentContext);
        // Registers the success callback through andAfterPayment; the lambda reads paymentContext
        // and the static Redis beans only when it runs, not at registration.
        andAfterPayment(paySuccessAfter());
        init();
    }

    /**
     * Double-checked initialization: the unlocked check skips the monitor once the beans are
     * loaded, and the second check inside the lock stops two racing first constructions from both
     * loading them. The fields are static, so the this. qualifier still writes class-wide state.
     */
    private void init(){
        if (!inited) {
            synchronized (StandardMbrPayment.class) {
                if (!inited) {
                    this.mbrOrderRepository = SpringContext.getBean(MbrOrderRepository.class);
                    this.mbrAccountRepository = SpringContext.getBean(MbrAccountRepository.class);
                    this.mbrScoreGrandTotalRuleRepository = SpringContext.getBean(MbrScoreGrandTotalRuleRepository.class);
                    this.redisTemplate = SpringContext.getBean("redisTemplate");
                    this.objectMapper = SpringContext.getBean("objectMapper");
                    inited = true;
                }
            }
        }
    }

    @Override
    protected MbrPaymentResult pay() {
        MbrPaymentResult result = new MbrPaymentResult();
        MbrOrder mbrOrder = paymentContext.getMbrOrder();
        MbrAccount mbrAccount = paymentContext.getMbrAccount();
        Member member = paymentContext.getMember();

        //储值账户消费
        mbrAccount.changeMoney(mbrOrder.getPaidAmount(), MbrStoredType.CONSUMER);

        //支付成功数据返回
        result.setResultCode("SUCCESS");
        // The result is filled from the order, with status set to PAID before the order itself
        // changes status further down.
        result.setPayType(mbrOrder.getPayEntry().value);
        result.setPayTerminal(mbrOrder.getPayTerminal().code);
        result.setPayStatus(MbrOrderStatus.PAID.value);
        result.setOrderNumber(mbrOrder.getOrderNumber());
        result.setPayTime(new Date());
        result.setTotalFee(mbrOrder.getOrderAmount());
        result.setRealPayFee(mbrOrder.getPaidAmount());
        result.setDiscountFee(mbrOrder.getDiscountAmount());
        result.setMemberId(member.getId().getId());
        result.setMobile(member.getMobile());
        // Defaults to zero so the result carries a score even when no points are earned.
        result.setScore(0L);
        //获得积分
        MbrScoreGrandTotalRule mbrScoreGrandTotalRule = paymentContext.getMbrScoreGrandTotalRule();
        // Points are earned only for CONSUME orders with a rule in the context and a paid amount
        // above zero; for example, a zero-amount order or a missing rule leaves score at 0 and the
        // account's points untouched.
        if(Objects.equals(MbrOrderType.CONSUME,mbrOrder.getType())&&mbrScoreGrandTotalRule!=null
                && mbrOrder.getPaidAmount().compareTo(BigDecimal.ZERO)>0){
            Long score = mbrScoreGrandTotalRule.calcObtainScore(mbrOrder.getPaidAmount());
            result.setScore(score);
            mbrAccount.changeScore(score,MbrScoreType.CONSUMER);
        }
        // Balances are read after both the money debit and any score credit, so they show the
        // account as it stands after this payment.
        result.setAvailableBalance(mbrAccount.getAvailableBalance());
        result.setAvailableScore(mbrAccount.getAvailableScore());
        //支付完成后处理
        mbrOrder.setPaidTime(new Date());
        mbrOrder.changeStatus(MbrOrderStatus.PAID);
        //持久化订单
        if (mbrOrder.getId()==null){
            // An order with no id is new and is inserted; one that already has an id is updated in
            // place.
            mbrOrderRepository.save(mbrOrder);
        }else{
            mbrOrderRepository.update(mbrOrder);
        }
        // The id is read only after persisting, since an order that arrived without an id has none
        // before save.
        result.setOrderId(mbrOrder.getId().getId());
        MbrOrderMirror mbrOrderMirror = MbrOrderMirror.of(mbrOrder);
        // Caches the JSON snapshot under MBR_ORDER_ID_ plus the order id, expiring after five
        // minutes.
        redisTemplate.opsForValue().set("MBR_ORDER_ID_"+mbrOrderMirror.getId(), JacksonUtils.toJson(objectMapper, mbrOrderMirror), 5L, TimeUnit.MINUTES);
        return result;
    }

    /**
     * 支付成功后
     */
    private BiConsumer<MbrPaymentContext, MbrPaymentResult> paySuccessAfter(){

        // The context argument is not used; the lambda reads this instance's paymentContext, so
        // the event describes this payment's order and member.
        return (context,mbrPayResult)->{
            // Nothing is published unless the result reports success.
            if (mbrPayResult.isPaySuccess()){
                MbrOrder mbrOrder = paymentContext.getMbrOrder();
                Member member = paymentContext.getMember();
                // The coupon id is null when the order has none; pay entry is fixed to MSCARDPAY
                // and both addresses are empty strings regardless of what the order holds.
                MbrPaySuccessEvent mbrPaySuccessEvent = new MbrPaySuccessEvent.MbrPaySuccessEventBuild()
                        .setAmount(mbrOrder.getOrderAmount())
                        .setRealPayAmount(mbrOrder.getPaidAmount())
                        .setMbrHasCouponId(null!=mbrOrder.getMbrHasCouponId()?mbrOrder.getMbrHasCouponId().getId():null)
                        .setMbrOrderId(mbrOrder.getId().getId())
                        .setMemberId(member.getId().getId())
                        .setMerchantId(mbrOrder.getMerchantId().getId())
                        .setMerchantUserId(mbrOrder.getMerchantUserId())
                        .setPayChannelId(15)
                        .setPayEntry(PayEntry.MSCARDPAY)
                        .setPayType(mbrOrder.getPayType())
                        .setPayTerminal(mbrOrder.getPayTerminal())
                        .setStoreId(mbrOrder.getStoreId())
                        .setStoreUserId(mbrOrder.getStoreUserId())
                        .setMerchantAddress("")
                        .setStoreAddress("")
                        .build();
                // Publishes the event as JSON on the mbr_pay_success Redis channel through
                // convertAndSend.
                redisTemplate.convertAndSend("mbr_pay_success",JacksonUtils.toJson(objectMapper,mbrPaySuccessEvent));
                //扫码支付发布消息
                if(Objects.equals(PayType.SCAN_PAY,mbrOrder.getPayType())){
                    // Scan payments also publish the whole payment result, not the event, on
                    // stored-scan-pay.
                    redisTemplate.convertAndSend("stored-scan-pay",JacksonUtils.toJson(objectMapper,mbrPayResult));
                }

            }
        };
    }
}
