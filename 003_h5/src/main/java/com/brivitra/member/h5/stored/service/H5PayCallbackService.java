/*
 * Builds the page path a payer is sent to after a payment callback, starting from an order id.
 * Both public entry points hand off to the same handler. It loads the payment record, then the
 * member order linked by the payment's order number if one exists. Recharge orders return a
 * recharge-result page at once. Otherwise a PaymentPreResult is filled with amounts, the coupon
 * name, member balance and points earned, and its non-null properties become the query string of
 * the payment-success page.
 */
package com.brivitra.member.h5.stored.service;

import com.brivitra.member.business.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.business.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderPayDalMapper;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.h5.common.PageUrlConstant;
import com.brivitra.member.h5.stored.web.response.PaymentPreResult;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class H5PayCallbackService {
    /**
     * Source of the payment record, looked up by order id.
     */
    @Autowired
    private MbrOrderPayDalMapper mbrOrderPayDalMapper;
    @Autowired
    private MbrOrderRepository mbrOrderRepository;
    @Autowired
    private MemberRepository memberRepository;

    @Autowired
    private MbrAccountRepository mbrAccountRepository;
    @Autowired
    private MbrCouponRepository mbrCouponRepository;
    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;
    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;


    /**
     * Both public methods delegate to the same handler with no differences.
     */
    public String mybankCTBCallback(Long orderId) {
       return ctbCallbackHandler(orderId);
    }

    private String ctbCallbackHandler(Long orderId){
        PaymentPreResult pr = new PaymentPreResult();
        OrderPay orderPay = mbrOrderPayDalMapper.selectByOrderId(orderId);
        // An empty string, not null, tells the caller that no payment record exists for this order
        // id.
        if (orderPay == null) {
            //未找到支付订单
            return "";
        }
        pr.setMerchantId(orderPay.getMerchantId());
        pr.setOrderNumber(orderPay.getOrderNumber());
        pr.setPayEntry(orderPay.getPayEntry().intValue());
        pr.setPayTime(orderPay.getPayTime());

        // A null member order means the amounts are copied straight from the payment record and no
        // member is known.
        MbrOrder mbrOrder = mbrOrderRepository.fromOrderPayNumber(orderPay.getOrderNumber());
        Long memberId = null;
        if(null == mbrOrder){
            pr.setAmount(orderPay.getAmount());
            pr.setDiscountAmount(orderPay.getDiscount());
            pr.setRealPayAmount(orderPay.getRealPayAmount());
        }else{
            if(mbrOrder.getMemberId() != null){
                memberId = mbrOrder.getMemberId().getId();
            }

            pr.setAmount(mbrOrder.getOrderAmount());
            // The discount is derived rather than read: an order amount of 100.00 with 85.00
            // actually paid gives 15.00.
            pr.setDiscountAmount(mbrOrder.getOrderAmount().subtract(orderPay.getRealPayAmount()));
            pr.setRealPayAmount(orderPay.getRealPayAmount());
            // Replaces the payment's order number, set above, with the member order's own number.
            pr.setOrderNumber(mbrOrder.getOrderNumber());
            // A coupon name is shown only for consume orders that used a held coupon, resolved
            // from the held coupon to the coupon definition.
            if(MbrOrderType.CONSUME == mbrOrder.getType() && mbrOrder.getMbrHasCouponId() != null) {
                MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrOrder.getMbrHasCouponId());
                MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
                pr.setCouponName(mbrCoupon.getName());
            }
            if(MbrOrderType.RECHARGE == mbrOrder.getType()) {
                // Recharge orders return here with the member order id, so the member, points and
                // query-string steps below never run for them.
                return PageUrlConstant.page("/app/index.html#/rechargeResult?v={timestamp}&id={mbrOrderId}",mbrOrder.getId().getId());
            }
        }

        // Member details are added only when a member order carries a member id.
        if(memberId != null) {
            MemberId mid = new MemberId(memberId);
            Member member = memberRepository.fromId(mid);
            MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(mid);
            pr.setIsMember(true);
            pr.setMemberId(memberId);
            pr.setMobile(member.getMobile());
            pr.setAvailableBalance(mbrAccount.getAvailableBalance());
            // The points rule is looked up by the member's merchant; if none exists, score stays
            // null and is left out of the URL.
            MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(member.getOperationInfo().getMerchantId());
            if(null != mbrScoreGrandTotalRule){
                // Points are computed from the amount actually paid, not the order amount.
                Long score = mbrScoreGrandTotalRule.calcObtainScore(pr.getRealPayAmount());
                pr.setScore(score);
            }
        }

        // 将支付结果的非空属性拼接为支付成功页的查询参数
        BeanMap beanMap = BeanMap.create(pr);
        // 128 is only the builder's starting capacity and does not limit the URL length.
        StringBuilder sb = new StringBuilder(128);
        sb.append("/app/index.html#/payment/paymentSuccess?");
        // Null properties are skipped, so only fields that were set appear. Each pair ends with
        // "&", so the string keeps a trailing "&".
        beanMap.forEach((k,v)->{
            if(v != null){
                Object o = v;
                // Dates are written as epoch milliseconds, so payTime becomes a plain number.
                if(v instanceof Date) {
                    o = ((Date) v).getTime();
                }
                 sb.append(k).append("=").append(o).append("&");
            }
        });
        // encode() percent-encodes characters not allowed in their URI part, so values such as a
        // non-ASCII coupon name stay intact in the returned path.
        String s = UriComponentsBuilder.fromUriString(sb.toString()).build().encode().toUriString();
        return s;
    }

    public String polyCtbCallback(Long orderId) {
        return ctbCallbackHandler(orderId);
    }
}
