/*
 * Creates and pays member stored-value orders for one merchant. uniformOrders builds and saves an
 * unpaid coupon, recharge or normal order, and payOrder later pays it by order number. quickPay
 * and webPagePay build and pay an order in one call. The three pay paths load the member and
 * account, fill an MbrPaymentContext and hand it to StandardMbrPayment, whose result is copied
 * into an MbrPayOrderResult. undo and editRemark load a saved order, change it and write it back.
 * The private check methods throw MemberPaymentException, and every public method is transactional
 * with rollback on any Exception.
 */
package com.brivitra.member.stored.ddd.application;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.basic.ddd.domain.model.MbrAccount;
import com.brivitra.member.basic.ddd.domain.model.MbrAccountRepository;
import com.brivitra.member.basic.ddd.domain.model.Member;
import com.brivitra.member.basic.ddd.domain.model.MemberId;
import com.brivitra.member.basic.ddd.domain.model.MemberRepository;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.basic.ddd.domain.service.MemberRedisDomainService;
import com.brivitra.member.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.coupon.ddd.application.result.VerifyCouponResult;
import com.brivitra.member.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.stored.ddd.application.command.MbrOrderEditRemarkCommand;
import com.brivitra.member.stored.ddd.application.command.MbrOrderUndoCommand;
import com.brivitra.member.stored.ddd.application.command.MbrPayOrderCommand;
import com.brivitra.member.stored.ddd.application.command.MbrQuickPayCommand;
import com.brivitra.member.stored.ddd.application.command.MbrUniformOrdersCommand;
import com.brivitra.member.stored.ddd.application.command.MbrWebPagePayCommand;
import com.brivitra.member.stored.ddd.application.dto.MbrPayOrderResult;
import com.brivitra.member.stored.ddd.application.dto.MbrUniformOrdersResult;
import com.brivitra.member.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.stored.ddd.domain.model.MbrOrder;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderId;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderRepository;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.stored.ddd.domain.model.MbrRechargeRule;
import com.brivitra.member.stored.ddd.domain.model.MbrRechargeRuleId;
import com.brivitra.member.stored.ddd.domain.model.MbrUniformOrderType;
import com.brivitra.member.stored.ddd.domain.model.RechargeRuleRepository;
import com.brivitra.member.stored.ddd.domain.stardard.MbrPaymentContext;
import com.brivitra.member.stored.ddd.domain.stardard.MbrPaymentResult;
import com.brivitra.member.stored.ddd.domain.stardard.StandardMbrPayment;

import java.math.BigDecimal;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员支付应用
 *
 */
@Service
public class MbrPayApplication {

    @Value("${merchant.web.domain}")
    private String merchantDomain;

    @Value("${member.h5.domain}")
    private String h5Domain;



    @Autowired
    private MemberRepository memberRepository;

    @Autowired
    private MbrOrderRepository mbrOrderRepository;

    @Autowired
    private RechargeRuleRepository rechargeRuleRepository;

    @Autowired
    private MemberRedisDomainService memberRedisDomainService;

    @Autowired
    private MbrAccountRepository mbrAccountRepository;

    @Autowired
    private MbrHasCouponRepository mbrHasCouponRepository;

    @Autowired
    private MbrCouponApplication mbrCouponApplication;

    @Autowired
    private CouponDomainService couponDomainService;

    @Autowired
    private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;


    /**
     * Any exception, including a MemberPaymentException from a check, rolls back the whole method,
     * so a failing check after the order is built leaves nothing saved.
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrUniformOrdersResult uniformOrders(MbrUniformOrdersCommand command) {
        // The result starts from the command's type, and each branch below adds only the fields
        // for its kind of order: coupon name and discount, or recharge amount and rule name.
        MbrUniformOrdersResult result = new MbrUniformOrdersResult(command.getType());
        Member member = null;
        MbrOrder mbrOrder;
        switch (command.getType()) {
            case COUPON:
                // In the coupon case the member is not taken from the command but from whoever
                // holds the coupon that the code verifies, so the coupon decides whose order this
                // is.
                VerifyCouponResult verifyCouponResult = mbrCouponApplication.verifyMbrHasCoupon(
                        command.getCouponCode(),
                        command.getStoreId(),
                        command.getStoreUserId(),
                        command.getAmount(),
                        command.getMerchantId()
                );
                MbrCoupon mbrCoupon = verifyCouponResult.getMbrCoupon();
                MbrHasCoupon mbrHasCoupon = verifyCouponResult.getMbrHasCoupon();
                member = memberRepository.fromId(mbrHasCoupon.getMemberId());
                checkMember(member);
                // The holding's id goes on the order so that undo can later find the coupon and
                // unlock it.
                mbrOrder = uniformBuildMbrOrder(command, member, mbrHasCoupon.getId(), mbrCoupon, null);
                // The discount is computed again from the same amount here only for the result;
                // the order got its own copy inside uniformBuildMbrOrder.
                result.setCouponAmount(mbrCoupon.calcDiscountAmount(command.getAmount()));
                result.setCouponName(mbrCoupon.getName());
                result.setCouponType(mbrCoupon.getType());
                break;
            case RECHARGE:
                MbrRechargeRule rechargeRule;
                // A rule id of -1 means the buyer picked a custom amount, so a rule is made from
                // the command's amount instead of being loaded.
                if(-1L == command.getRechargeRuleId()){
                    //自定义充值规则
                    rechargeRule = MbrRechargeRule.custom(command.getAmount());
                }else{
                    rechargeRule = rechargeRuleRepository.fromId(new MbrRechargeRuleId(command.getRechargeRuleId()));
                    // A stored rule must exist and be enabled; a missing or disabled rule stops
                    // the order before any member is loaded.
                    if(rechargeRule == null || !rechargeRule.isEnable()){
                        throw new MemberPaymentException("", "储值规则不存在或被禁用");
                    }
                }
                member = memberRepository.fromId(new MemberId(command.getRechargeMemberId()));
                checkMember(member);
                //充值下单金额，需要设置和充值规则一致的值
                command.setAmount(rechargeRule.getAmount());
                mbrOrder = uniformBuildMbrOrder(command, member, null, null, rechargeRule);
                result.setRechargeAmount(rechargeRule.getAmount());
                result.setRechargeRuleName(rechargeRule.getName());
                break;
            case NORMAL:
                member = memberRepository.fromId(new MemberId(command.getConsumerMemberId()));
                checkMember(member);
                mbrOrder = uniformBuildMbrOrder(command, member, null, null, null);
                break;
            // Any type other than the three cases above is refused, so member and mbrOrder are
            // always set when control gets past the switch.
            default :
                throw new MemberPaymentException("", "下单错误");
        }
        // The merchant and amount checks run for all three cases after the order is built but
        // before it is saved, so a failure leaves no row behind.
        checkMerchantMember(new MerchantId(command.getMerchantId()), member);
        checkOrderAmount(command.getAmount());
        mbrOrderRepository.save(mbrOrder);
        result.setOrderId(mbrOrder.getId().getId());
        result.setOrderNumber(mbrOrder.getOrderNumber());
        result.setOrderAmount(mbrOrder.getOrderAmount());
        // The amount still to pay is the order's paidAmount, which is the order amount minus any
        // coupon discount.
        result.setNeedPayAmount(mbrOrder.getPaidAmount());
        result.setMemberMobile(member.getMobile());
        return result;
    }


    /**
     * 统一下单时创建实体
     * @param command
     * @param member
     * @param couponId
     * @param mbrCoupon
     * @return
     */
    private MbrOrder uniformBuildMbrOrder(MbrUniformOrdersCommand command, Member member, MbrHasCouponId couponId, MbrCoupon mbrCoupon, MbrRechargeRule rule){
        // Maps the order request to a stored order. RECHARGE gives a RECHARGE order, and every
        // other type gives CONSUME. With no coupon the discount is zero; with one, the paid amount
        // is the amount minus the discount, so an amount of 100 with a discount of 20 stores 80.
        // The order starts NOT_PAID with no pay entry, type or terminal, since payOrder sets
        // those. The recharge rule's id is stored only when a rule is given.
        MbrOrderType type = Objects.equals(MbrUniformOrderType.RECHARGE, command.getType())?
                MbrOrderType.RECHARGE :MbrOrderType.CONSUME;
        BigDecimal discountAmount = (null == mbrCoupon)? BigDecimal.ZERO:mbrCoupon.calcDiscountAmount(command.getAmount());
        return new MbrOrder(
                MbrRandomUtils.generateMbrOrderNumber(),
                type,
                new MerchantId(command.getMerchantId()),
                command.getMerchantUserId(),
                command.getStoreId(),
                command.getStoreUserId(),
                member.getId(),
                command.getAmount(), //订单金额
                discountAmount, //优惠金额
                command.getAmount().subtract(discountAmount), // 已付款金额
                null,
                null,
                null,
                couponId,
                MbrOrderStatus.NOT_PAID,
                null,
                null,
                null,
                null,
                null,
                (null == rule)? null : rule.getId()
        );
    }

    /**
     * Pays an order made earlier by uniformOrders. The order must exist and still be NOT_PAID, so
     * an order number can be paid only while it is unpaid.
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrPayOrderResult payOrder(MbrPayOrderCommand command) {
        MbrOrder mbrOrder = mbrOrderRepository.fromOrderNumber(command.getOrderNumber());
        if(mbrOrder == null){
            throw new MemberPaymentException("", "订单" + command.getOrderNumber() + "不存在");
        }
        if(!Objects.equals(MbrOrderStatus.NOT_PAID, mbrOrder.getStatus())){
            throw new MemberPaymentException("", "订单" + command.getOrderNumber() + "状态异常");
        }
        Member member = null;
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        // When nothing is left to pay, for example when a coupon covers the whole amount, the
        // member is read from the order and no payment code is needed.
        if (BigDecimal.ZERO.compareTo(mbrOrder.getPaidAmount()) == 0){
            //已付款额为0，直接获取订单的会员
            member = memberRepository.fromId(mbrOrder.getMemberId());
        }else {
            //已付款额不为零，通过会员付款码获取会员
            member = checkMemberWithAuthCode(command.getAuthCode());
            // 判断该付款码是否属于该笔订单的会员
            if (!Objects.equals(mbrOrder.getMemberId().getId(), member.getId().getId())) {
                throw new MemberPaymentException("", "订单" + command.getOrderNumber() + "不属于会员Id:" + member.getId().getId());
            }
        }
        // This also covers the zero-amount path, where the repository lookup was not checked for
        // null.
        checkMember(member);
        checkMerchantMember(merchantId, member);
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());

        // The pay entry, type and terminal are set only now because uniformBuildMbrOrder left them
        // null.
        mbrOrder.setPayEntry(PayEntry.MSCARDPAY);
        mbrOrder.setPayType(PayType.SCAN_PAY);
        mbrOrder.setPayTerminal(PayTerminal.getPayTerminal(command.getPayTerminal()));


        //标准支付
        MbrPaymentContext context = new MbrPaymentContext();
        context.setMbrOrder(mbrOrder);
        context.setMember(member);
        context.setMbrAccount(mbrAccount);
        // The score rule and the addresses are looked up per merchant and passed in the context
        // alongside the order, member and account.
        MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(new MerchantId(command.getMerchantId()));
        context.setMbrScoreGrandTotalRule(mbrScoreGrandTotalRule);
        context.setMerchantAddress(command.getMerchantAddress());
        context.setStoreAddress(command.getStoreAddress());
        StandardMbrPayment payment = new StandardMbrPayment(context);
        MbrPaymentResult mbrPaymentResult = payment.payment();
        MbrPayOrderResult mbrPayOrderResult = new MbrPayOrderResult();
        // Spring's BeanUtils copies only the properties whose names and types match between the
        // two result classes.
        BeanUtils.copyProperties(mbrPaymentResult,mbrPayOrderResult);
        return mbrPayOrderResult;
    }

    /**
     * 会员快捷消费下单+支付
     * @param command
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrPayOrderResult quickPay(MbrQuickPayCommand command) {
        // Finds the member in one of two ways. A payment code is used whenever one is given, and
        // only without it are the member id and the last four phone digits checked.
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        Member member;
        if(null != command.getAuthCode()){
            member = checkMemberWithAuthCode(command.getAuthCode());
        }else{
            member = checkMemberWithIdAndLast4(command.getMemberId(), command.getMemberMobileLast4());;
        }

        // checkOrderAmount rejects only negative amounts, so a zero amount passes here.
        checkMerchantMember(merchantId, member);
        checkOrderAmount(command.getAmount());
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());

        MbrCoupon mbrCoupon = null;
        MbrHasCoupon mbrHasCoupon = null;
        //设置会员卡卷id 并根据核销码校验会员卡卷状态
        if(StringUtils.isNoneBlank(command.getCouponCode())){
            VerifyCouponResult verifyCouponResult = mbrCouponApplication.verifyMbrHasCoupon(
                    command.getCouponCode(),
                    command.getStoreId(),
                    command.getStoreUserId(),
                    command.getAmount(),
                    command.getMerchantId()
            );
            mbrCoupon = verifyCouponResult.getMbrCoupon();
            mbrHasCoupon = verifyCouponResult.getMbrHasCoupon();
            //判断卡卷是否是该会员的
            if(!Objects.equals(mbrHasCoupon.getMemberId(), member.getId())){
                throw new MemberPaymentException("", "卡券不属于该会员");
            }
        }
        // Unlike uniformOrders, the order is built with its pay entry, type and terminal already
        // set, and it is paid at once without first being saved here.
        MbrOrder mbrOrder = new MbrOrder(
                MbrRandomUtils.generateMbrOrderNumber(),
                MbrOrderType.CONSUME,
                merchantId,
                command.getMerchantUserId(),
                command.getStoreId(),
                command.getStoreUserId(),
                member.getId(),
                command.getAmount(), //订单金额
                (mbrHasCoupon == null)? BigDecimal.ZERO : mbrCoupon.calcDiscountAmount(command.getAmount()), //优惠金额
                (mbrHasCoupon == null)? command.getAmount() : mbrCoupon.calcRealPayAmount(command.getAmount()),// 已付款金额
                null,
                null,
                null,
                (mbrHasCoupon == null)? null : mbrHasCoupon.getId(),
                MbrOrderStatus.NOT_PAID,
                PayEntry.MSCARDPAY,
                PayType.SCAN_PAY,
                null,
                PayTerminal.getPayTerminal(command.getPayTerminal()),
                null,
                null
        );

        //标准支付
        MbrPaymentContext context = new MbrPaymentContext();
        context.setMbrOrder(mbrOrder);
        context.setMember(member);
        context.setMbrAccount(mbrAccount);
        MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(new MerchantId(command.getMerchantId()));
        context.setMbrScoreGrandTotalRule(mbrScoreGrandTotalRule);
        context.setMerchantAddress(command.getMerchantAddress());
        context.setStoreAddress(command.getStoreAddress());
        StandardMbrPayment payment = new StandardMbrPayment(context);
        MbrPaymentResult mbrPaymentResult = payment.payment();
        MbrPayOrderResult mbrPayOrderResult = new MbrPayOrderResult();
        BeanUtils.copyProperties(mbrPaymentResult, mbrPayOrderResult);
        return mbrPayOrderResult;
    }

    /**
     * 会员网页创建订单并支付
     * @param command
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MbrPayOrderResult webPagePay(MbrWebPagePayCommand command) {
        // The amount is checked first, before any member or coupon lookup.
        checkOrderAmount(command.getAmount());
        MerchantId merchantId = new MerchantId(command.getMerchantId());
        //web页面已知会员ID，直接获取会员
        Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
        checkMember(member);
        checkMerchantMember(merchantId, member);
        BigDecimal discountAmount = BigDecimal.ZERO;
        MbrHasCouponId mbrHasCouponId = null;

        //设置会员卡卷id 并根据核销码校验会员卡卷状态
        if(StringUtils.isNoneBlank(command.getCouponCode())){
            VerifyCouponResult verifyCouponResult = mbrCouponApplication.verifyMbrHasCoupon(
                    command.getCouponCode(),
                    command.getStoreId(),
                    command.getStoreUserId(),
                    command.getAmount(),
                    command.getMerchantId()
            );
            MbrCoupon mbrCoupon = verifyCouponResult.getMbrCoupon();
            MbrHasCoupon mbrHasCoupon = verifyCouponResult.getMbrHasCoupon();
            //判断卡卷是否是该会员的
            if(!Objects.equals(mbrHasCoupon.getMemberId(), member.getId())){
                throw new MemberPaymentException("", "卡券不属于该会员");
            }
            mbrHasCouponId = mbrHasCoupon.getId();
            discountAmount = mbrCoupon.calcDiscountAmount(command.getAmount());
        }
        MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
        MbrOrder mbrOrder = new MbrOrder(
                MbrRandomUtils.generateMbrOrderNumber(),
                MbrOrderType.CONSUME,
                merchantId,
                command.getMerchantUserId(),
                command.getStoreId(),
                command.getStoreUserId(),
                member.getId(),
                command.getAmount(), //订单金额
                discountAmount, //优惠金额
                command.getAmount().subtract(discountAmount),// 已付款金额
                null,
                null,
                null,
                mbrHasCouponId,
                MbrOrderStatus.NOT_PAID,
                PayEntry.MSCARDPAY,
                PayType.SCAN_PAY,
                null,
                PayTerminal.getPayTerminal(command.getPayTerminal()),
                null,
                null
                );
        //标准支付
        MbrPaymentContext paymentParams = new MbrPaymentContext();
        paymentParams.setMbrOrder(mbrOrder);
        paymentParams.setMember(member);
        paymentParams.setMbrAccount(mbrAccount);
        StandardMbrPayment payment = new StandardMbrPayment(paymentParams);
        MbrPaymentResult mbrPaymentResult = payment.payment();
        MbrPayOrderResult mbrPayOrderResult = new MbrPayOrderResult();
        BeanUtils.copyProperties(mbrPaymentResult, mbrPayOrderResult);
        return mbrPayOrderResult;
    }



    /**
     * Undoes a saved order by its id. The order's own undo gets the merchant, store, user and user
     * type and decides whether the undo is allowed, so it runs before the coupon is unlocked.
     */
    @Transactional(rollbackFor = Exception.class)
    public void undo(MbrOrderUndoCommand command) {
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(command.getMbrOrderId()));
        if(null == mbrOrder){
            throw new MemberPaymentException("", "订单不存在");
        }
        mbrOrder.undo(command.getMerchantId(), command.getStoreId(), command.getStoreUserId(), command.getUserType());
        //释放优惠券
        if(null != mbrOrder.getMbrHasCouponId()){
            MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrOrder.getMbrHasCouponId());
            couponDomainService.unlockCoupon(mbrHasCoupon.getVerifyCode());
        }





        // The changed order is written back only after the undo and any coupon unlock have both
        // succeeded, inside the same transaction.
        mbrOrderRepository.update(mbrOrder);
    }


    /**
     * Replaces the order's remark and saves it; a missing order id throws before anything changes.
     */
    @Transactional(rollbackFor = Exception.class)
    public void editRemark(MbrOrderEditRemarkCommand command) {
        MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(command.getId()));
        if(null == mbrOrder){
            throw new MemberPaymentException("", "订单不存在");
        }
        mbrOrder.editRemark(command.getRemark());
        mbrOrderRepository.update(mbrOrder);
    }







    /**
     * Only amounts below zero are refused. For example, -0.01 throws, while 0 and 0.01 pass.
     */
    private void checkOrderAmount(BigDecimal amount) {
        if(BigDecimal.ZERO.compareTo(amount) > 0){
            throw new MemberPaymentException("", "订单金额异常");
        }
    }

    /**
     * 检查会员
     * @param authCode
     * @return
     */
    private Member checkMemberWithAuthCode(String authCode) {
        // The member id is read through getKeyValueAndDel using the payment code as the key, and a
        // blank or missing value means the code is invalid.
        String midStr = memberRedisDomainService.getKeyValueAndDel(authCode);
        if(StringUtils.isBlank(midStr)){
            throw new MemberPaymentException("", "无效的会员付款码");
        }
        // Long.valueOf throws NumberFormatException if the stored value is not a whole number.
        Long memeberId = Long.valueOf(midStr);
        Member member = memberRepository.fromId(new MemberId(memeberId));
        if(member == null){
            throw new MemberPaymentException("", "会员不存在");
        }
        // A member that exists but is disabled is still refused here.
        checkMember(member);
        return member;
    }



    /**
     * 检查会员
     * @param memberId
     * @param memberMobileLast4
     * @return
     */
    private Member checkMemberWithIdAndLast4(Long memberId, String memberMobileLast4) {
        // A missing member gets its own message before the enabled check runs.
        Member member = memberRepository.fromId(new MemberId(memberId));
        if(member == null){
            throw new MemberPaymentException("", "会员不存在");
        }
        checkMember(member);
        String mobile = member.getMobile();
        // A member with no phone number cannot pay this way at all.
        if(StringUtils.isBlank(mobile)){
            throw new MemberPaymentException("", "会员手机号码不存在,无法发起支付!");
        }
        // The digits must be exactly four characters and match the end of the stored number. For a
        // number ending in 5678, "5678" passes, "678" fails on length and "1234" fails on the
        // match.
        if (StringUtils.isBlank(memberMobileLast4) || memberMobileLast4.length() != 4
                || !mobile.endsWith(memberMobileLast4)) {
            throw new MemberPaymentException("", "会员手机号码后4位校验不通过!");
        }
        return member;

    }

    /**
     * Compares the merchant stored in the member's operation info with the given one using
     * Objects.equals, so the result depends on MerchantId's own equals.
     */
    private void checkMerchantMember(MerchantId merchantId, Member member) {
        if(!Objects.equals(member.getOperationInfo().getMerchantId(), merchantId)){
            throw new MemberPaymentException("", "会员非该商户下");
        }

    }

    /**
     * Treats a null member and a disabled one the same, with one message for both.
     */
    private void checkMember(Member member) {
        if(member == null || !member.isEnable()){
            throw new MemberPaymentException("", "会员不存在或被禁用");
        }
    }




}
