/*
 * Runs member payments, refunds, recharges and order creation as a template. Each of pay, refund
 * and recharge builds a context in a pre step (prePay, checkRefund, preRecharge), hands it to a
 * subclass's do step, and then has a post step publish that context as a Spring event, but only if
 * the result reports success. Subclasses declare the pay entries, pay types and order types they
 * accept, and checkSupport rejects anything outside those lists. Consumption pricing takes either
 * a flat amount with the level discount or a SKU list through a discount chain. It then adds a
 * cash coupon and a changed price, and finally compares the result with the payable amount the
 * client expects. The prePayResult, preRechargeResult and preRefundResult helpers forecast score
 * and balance, and refundMerge writes the balance, order and refund records that subclasses can
 * reuse.
 */
package com.brivitra.member.business.stored.mvc.service;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.member.business.basic.dal.mapper.MbrLevelDalMapper;
import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrAccountDTO;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MemberDalMapper;
import com.brivitra.member.business.basic.ddd.dal.mapper.MerchantUserInfoDalMapper;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.basic.ddd.domain.model.calc.AmountScoreGrandTotalCalc;
import com.brivitra.member.business.basic.mvc.service.MbrConfigService;
import com.brivitra.member.business.basic.mvc.service.dto.MbrConfigDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.common.Const;
import com.brivitra.member.business.common.component.MbrUrlComponent;
import com.brivitra.member.business.common.enums.PayEntryEnum;
import com.brivitra.member.business.common.enums.PayTypeEnum;
import com.brivitra.member.business.coupon.ddd.application.MbrCouponApplication;
import com.brivitra.member.business.coupon.ddd.application.result.VerifyCouponResult;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrConfig;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrCouponType;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCoupon;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrConfigRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.repository.MbrHasCouponRepository;
import com.brivitra.member.business.coupon.ddd.domain.service.CouponDomainService;
import com.brivitra.member.business.pro.mvc.service.ProGoodsSkuService;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreGrandTotalRule;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreStream;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.business.score.ddd.domain.repository.MbrScoreStreamRepository;
import com.brivitra.member.business.stored.dal.mapper.MbrOrder2DalMapper;
import com.brivitra.member.business.stored.dal.mapper.MbrOrderRefund2DalMapper;
import com.brivitra.member.business.stored.dao.mapper.InMbrRechargeRuleMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrOrderRefund;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrGiftType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderRefundStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderStatus;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStream;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredStreamRepository;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import com.brivitra.member.business.stored.mvc.service.command.OrderCommand;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.command.RechargeCommand;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderRefundDTO;
import com.brivitra.member.business.stored.mvc.service.dto.OrderResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RechargeResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderLevelProDiscountDTO;
import com.brivitra.member.business.stored.mvc.service.dto.pay.MbrOrderProSkuDTO;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Concrete payment channels extend this class, supply the three support lists and doPay/doRefund,
 * and may override doRecharge.
 */
public abstract class AbstractPayService implements PayService,PayExpand, Recharge {

    private static final Logger log = LoggerFactory.getLogger(AbstractPayService.class);

    /**
     * Collaborators are field-injected by Spring and are protected so that subclass do steps can
     * reach the same mappers and repositories.
     */
    @Autowired
    protected MbrOrder2DalMapper mbrOrder2DalMapper;

    @Autowired
    protected MbrOrderRefund2DalMapper mbrOrderRefund2DalMapper;

    @Autowired
    protected MbrOrderService mbrOrderService;

    @Autowired
    protected MemberDalMapper memberDalMapper;

    @Autowired
    protected InMbrRechargeRuleMapper mbrRechargeRuleMapper;

    @Autowired
    protected MbrCouponApplication mbrCouponApplication;

    @Autowired
    protected ProGoodsSkuService proGoodsSkuService;

    @Autowired
    protected MbrLevelDalMapper mbrLevelDalMapper;

    @Autowired
    protected MbrHasCouponRepository mbrHasCouponRepository;

    @Autowired
    protected MbrCouponRepository mbrCouponRepository;

    @Autowired
    protected CouponDomainService couponDomainService;

    @Autowired
    protected MbrUrlComponent mbrUrlComponent;

    @Autowired
    protected MbrAccountDalMapper mbrAccountDalMapper;

    @Autowired
    protected MbrConfigRepository configRepository;

    @Autowired
    protected MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;

    @Autowired
    protected MbrStoredStreamRepository mbrStoredStreamRepository;

    @Autowired
    protected MbrScoreStreamRepository mbrScoreStreamRepository;

    @Autowired
    protected ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    protected MbrConfigService mbrConfigService;

    @Autowired
    protected MerchantUserInfoDalMapper merchantUserInfoDalMapper;

    /**
     * These whitelists are read through isContainer, which treats a null or empty list as
     * supporting nothing, so returning one disables that whole kind of request.
     */
    protected abstract List<PayEntryEnum> supportPayEntry();
    protected abstract List<PayTypeEnum> supportPayType();
    /**
     * prePay and preConsumer check this list for CONSUME and preRecharge checks it for RECHARGE.
     */
    protected abstract List<MbrOrderType> supportOrderType();

    /**
     * 支付
     */
    protected abstract void doPay(PayContext payContext);

    /**
     * 退款
     */
    protected abstract void doRefund(RefundContext refundContext);

    /**
     * 充值
     */
    protected void doRecharge(RechargeContext rechargeContext) {
        // Subclasses that keep this default fail every recharge after preRecharge has validated
        // it. UnsupportedOperationException is a RuntimeException, so the surrounding transaction
        // in recharge rolls back.
        throw new UnsupportedOperationException();
    }

    /**
     * Listeners receive the PayContext object itself, so they see whatever doPay stored in it.
     * Failed payments publish nothing.
     */
    @Override
    public void postPay(PayContext context) {
        PayResultDTO payResult = context.getPayResult();
        if (payResult.isPaySuccess()) {
            applicationEventPublisher.publishEvent(context);
        }
    }

    /**
     * Same pattern as postPay: the RefundContext is published only when doRefund reported success.
     */
    @Override
    public void postRefund(RefundContext context) {
        RefundResultDTO refundResult = context.getRefundResult();
        if (refundResult.isRefundSuccess()) {
            applicationEventPublisher.publishEvent(context);
        }
    }

    /**
     * Same pattern for recharge: the context is published only when the recharge result reports
     * success.
     */
    @Override
    public void postRecharge(RechargeContext context) {
        RechargeResultDTO rechargeResult = context.getRechargeResult();
        if (rechargeResult.isRechargeSuccess()) {
            applicationEventPublisher.publishEvent(context);
        }
    }

    /**
     * The pre, do and post steps share one transaction that rolls back on any RuntimeException,
     * including the BaseException checks in prePay. doPay is expected to set the pay result,
     * because postPay reads it and this method returns it.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public PayResultDTO pay(PayCommand command) {
        PayContext payContext = prePay(command);
        doPay(payContext);
        System.out.println("postpay---before--");
        postPay(payContext);
        System.out.println("postpay---after--");
        return payContext.getPayResult();
    }

    /**
     * checkRefund validates the password, operator, order state and amount before doRefund runs.
     * doRefund must set the refund result that postRefund reads.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public RefundResultDTO refund(RefundCommand command) {
        RefundContext refundContext = checkRefund(command);
        doRefund(refundContext);
        postRefund(refundContext);
        return refundContext.getRefundResult();
    }

    /**
     * preRecharge validates the member and the amount. doRecharge, which throws unless a subclass
     * overrides it, must set the recharge result.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public RechargeResultDTO recharge(RechargeCommand command) {
        RechargeContext rechargeContext = preRecharge(command);
        doRecharge(rechargeContext);
        postRecharge(rechargeContext);
        return rechargeContext.getRechargeResult();
    }

    /**
     * A non-blank order number resumes an existing unpaid order, such as one created by order(),
     * and reuses the amounts and coupon stored on it. A blank number prices the purchase from
     * scratch through preConsumer.
     */
    @Override
    public PayContext prePay(PayCommand command) {
        PayEntryEnum payEntry = command.getPayEntry();
        PayTypeEnum payType = command.getPayType();

        // The support check runs before any database read, so an unsupported entry or type fails
        // cheaply.
        checkSupport(payEntry, payType, MbrOrderType.CONSUME);

        String orderNumber = command.getOrderNumber();
        if (StringUtils.isNotBlank(orderNumber)) {
            //已有订单支付
            MbrOrderDTO order = mbrOrder2DalMapper.getByOrderNumber(orderNumber);
            if (order == null) throw new BaseException("", String.format("订单{%1$s}不存在", orderNumber));
            MbrOrderStatus orderStatus = MbrOrderStatus.of(order.getStatus());
            // Only NOT_PAID orders pass, so a paid, closed or refunded order cannot be paid again
            // through this path.
            if(MbrOrderStatus.NOT_PAID != orderStatus) throw new BaseException("", String.format("当前订单状态{%1$s},无法完成支付", orderStatus));
            if (!isContainer(MbrOrderType.CONSUME, supportOrderType())) throw new BaseException("", String.format("不支持此{%1$s}订单类型", MbrOrderType.CONSUME));
            Long memberId = order.getMemberId();
            InMember inMember = null;
            InMbrAccount mbrAccount = null;
            // Orders without a member id are anonymous. Member and account stay null and memberIs
            // becomes false.
            if (memberId != null) {
                inMember = checkMbr(memberId, order.getMerchantId());
                mbrAccount = mbrAccountDalMapper.queryByMemberId(inMember.getId());
            }
            MbrHasCoupon mbrHasCoupon = null;
            MbrCoupon mbrCoupon = null;
            // The coupon bound to the order when it was created is reloaded, both the member's
            // holding and the coupon definition it points to.
            if (order.getMbrHasCouponId() != null) {
                mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(order.getMbrHasCouponId()));
                mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
            }
            // The stored order amount and paid amount become the Amount, so prices are not
            // recomputed on this path.
            return PayContext.builder()
                    .payCommand(command)
                    .order(order)
                    .memberIs(inMember != null)
                    .member(inMember)
                    .mbrAccount(mbrAccount)
                    .amount(new Amount(order.getOrderAmount(), order.getPaidAmount()))
                    .coupon(mbrCoupon)
                    .mbrHasCoupon(mbrHasCoupon)
                    .build();
        }
        //直接发起支付
        return preConsumer(command);
    }

    /**
     * Recharges always need a member: the member id is asserted non-null and checkMbr checks that
     * the member exists, is enabled and belongs to the merchant.
     */
    public RechargeContext preRecharge(RechargeCommand command) {
        MbrOrderType orderType = MbrOrderType.RECHARGE;
        if (!isContainer(orderType, supportOrderType()))    throw new BaseException("", String.format("不支持此{%1$s}订单类型", orderType));

        Long mbrId = command.getMbrId();
        // Assert.notNull throws IllegalArgumentException, a RuntimeException, so it also triggers
        // rollback when called from recharge.
        Assert.notNull(mbrId, "会员Id为null");
        Long merchantId = command.getMerchantId();

        InMember inMember = checkMbr(mbrId, merchantId);
        MbrAccountDTO mbrAccountDTO = mbrAccountDalMapper.queryByMemberId(inMember.getId());
        Long rechargeRuleId = command.getRechargeRuleId();
        InMbrRechargeRule rechargeRule = null;

        //check ruleId  and amount
        boolean customRecharge = false;
        BigDecimal rechargeAmount;
        // A rule id equal to Const.CUTOMER_RECHARGE selects the amount sent in the command instead
        // of a stored rule.
        if (Objects.equals(Const.CUTOMER_RECHARGE, rechargeRuleId)) {
            //自定义充值
            customRecharge = true;
            BigDecimal amount = command.getCustomRechargeAmount();
            // Zero and negative amounts are rejected. For example, 0.00 compares as 0 and fails,
            // while 0.01 passes. A null amount makes compareTo throw instead.
            if (BigDecimal.ZERO.compareTo(amount) >= 0) throw new BaseException("", String.format("不合法的充值金额{%1$s}", amount));
            rechargeAmount = amount;
            // An in-memory rule with zero gift amount and zero gift score is built so later steps
            // can read the rule the same way on both paths. It is not saved here.
            rechargeRule = new InMbrRechargeRule();
            rechargeRule.setId(Const.CUTOMER_RECHARGE);
            rechargeRule.setAmount(amount);
            rechargeRule.setGiftAmount(BigDecimal.ZERO);
            rechargeRule.setGiftScore(0L);
            rechargeRule.setGiftType(MbrGiftType.CUSTOMIZE.value);
            rechargeRule.setName("自定义充值");

        } else {
            // A stored rule must exist, must not be marked deleted, and must be enabled.
            rechargeRule = mbrRechargeRuleMapper.selectByPrimaryKey(rechargeRuleId);
            if (rechargeRule == null) throw new BaseException("", String.format("充值规则{%1$s}不存在", rechargeRuleId));
            if (Objects.equals(Const.DELETED, rechargeRule.getDel())) throw new BaseException("", String.format("充值规则{%1$s}已删除", rechargeRuleId));
            if (!Objects.equals(Const.ENABLE, rechargeRule.getEnable())) throw new BaseException("", "充值规则已下架，请重新选择");
            rechargeAmount = rechargeRule.getAmount();
        }

        // Recharges carry no discount, so the same value is passed as both the order amount and
        // the amount due.
        return  RechargeContext.builder()
                .command(command)
                .amount(new Amount(rechargeAmount, rechargeAmount))
                .member(inMember)
                .mbrAccount(mbrAccountDTO)
                .customRecharge(customRecharge)
                .mbrRechargeRule(rechargeRule)
                .build();
    }

    /**
     * Prices a consumption from the command. It validates support, loads the member and level,
     * checks the changed price, computes the Amount on the flat or SKU path, and applies the
     * coupon and changed price. Finally it requires the client's expected payable to match the
     * computed one.
     */
    protected PayContext preConsumer(PayCommand command) {
        log.info("支付请求订单参数:{}", JSON.toJSONString(command));
        PayEntryEnum payEntry = command.getPayEntry();
        PayTypeEnum payType = command.getPayType();

        //校验订单类型、支付入口及支付类型
        checkSupport(payEntry, payType, MbrOrderType.CONSUME);

        Long merchantId = command.getMerchantId();
        Long mbrId = command.getMbrId();

        //是否是会员
        InMember inMember = null;
        InMbrAccount mbrAccount = null;
        MbrLevelDTO mbrLevelDTO = null;
        boolean isMember = false;
        if(mbrId != null) {
            inMember = checkMbr(mbrId, merchantId);
            mbrAccount = mbrAccountDalMapper.queryByMemberId(inMember.getId());
            Long mbrLevelId = inMember.getMbrLevelId();
            // Members whose level id equals Const.NONE_MBR_LEVEL get no level, so no level
            // discount is applied. An id that points to a missing level is an error.
            if (!Objects.equals(Const.NONE_MBR_LEVEL, mbrLevelId)) {
                mbrLevelDTO = mbrLevelDalMapper.getDetail(mbrLevelId);
                if (mbrLevelDTO == null) throw new BaseException("", String.format("会员等级不存在{%1$d}", mbrLevelId));
            }
            isMember = true;
        }

        // A changed price may not exceed the client's real pay amount. For example, real 80 with
        // change 90 is rejected. When a changed price is given, the real pay amount must be
        // non-null or compareTo throws.
        if (command.getChangeRealPayAmount() != null && command.getChangeRealPayAmount().compareTo(command.getRealPayAmount())>0){
            throw new BaseException("","改价金额不能大于订单实付金额");
        }

        Amount amount = null;
        List<PayCommand.BuyGoods> buyGoodsList = command.getBuyGoodsList();

        DiscountAmountDetail discountAmountDetail =  new DiscountAmountDetail();
        BigDecimal mbrLevelDisCountAmount =BigDecimal.ZERO;
        BigDecimal mbrLevelProDisCountAmount =BigDecimal.ZERO;

        List<MbrOrderProSkuDTO> mbrOrderProSkuDTOS = null;
        // With no goods list, the command's amount is taken as the order total and only the member
        // level discount applies.
        if (CollectionUtils.isEmpty(buyGoodsList)){
            //时时改价
            BigDecimal orderAmount = command.getAmount();
            BigDecimal realPayAmount = orderAmount;
            BigDecimal levelDiscountAmount = BigDecimal.ZERO;
            if(mbrLevelDTO!=null){
                // The level discount value is the rate paid, so the saving is amount × (1 − rate),
                // rounded half up to cents. For example, 77 at 0.85 gives a saving of 11.55 and a
                // payment of 65.45.
                levelDiscountAmount = orderAmount.multiply(BigDecimal.ONE.subtract(mbrLevelDTO.getEquities().getDiscount())).setScale(2, BigDecimal.ROUND_HALF_UP);
                realPayAmount = orderAmount.subtract(levelDiscountAmount);
            }
            amount = new Amount(orderAmount, realPayAmount);

            mbrLevelDisCountAmount = levelDiscountAmount;
        }else {
            // Quantities are summed per SKU id, so duplicate lines merge. For example, SKU 5 with
            // quantities 1 and 2 becomes {5: 3}.
            Map<Long, BigDecimal> buyGoodsMap = buyGoodsList.stream().collect(Collectors.groupingBy(PayCommand.BuyGoods::getProSkuId, Collectors.mapping(PayCommand.BuyGoods::getQuentity, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
            List<Long> proSkuIds = new ArrayList<>(buyGoodsMap.keySet());
            mbrOrderProSkuDTOS = mbrOrderService.findOrderProSkusBySkuIds(proSkuIds);
            //sku-num
            for (MbrOrderProSkuDTO sku : mbrOrderProSkuDTOS) {
                // Each loaded SKU takes its merged quantity. A SKU returned without a matching
                // entry gets zero.
                sku.setQuentity(buyGoodsMap.getOrDefault(sku.getId(), BigDecimal.ZERO));
            }

            List<MbrOrderLevelProDiscountDTO> mbrOrderLevelProDiscountList = Collections.EMPTY_LIST;
            // Level product discounts are fetched only for a member who has a level. Otherwise the
            // list stays empty, which still satisfies the not-null assertion in calcOrderAmount.
            if (isMember && mbrLevelDTO != null) { //会员定价
                //会员等级商品折扣
                List<Long> proIds = mbrOrderProSkuDTOS.stream().mapToLong(MbrOrderProSkuDTO::getProId).boxed().collect(Collectors.toList());
                mbrOrderLevelProDiscountList = mbrOrder2DalMapper.findMbrOrderLevelProDiscountList(mbrLevelDTO.getId(), proIds);
            }

            amount = calcOrderAmount(merchantId, inMember, mbrLevelDTO, mbrOrderProSkuDTOS, mbrOrderLevelProDiscountList);

            // Per-unit discounts, already rounded to cents by calcOrderAmount, are multiplied by
            // quantity and summed. For example, 1.16 × 3 gives 3.48.
            mbrLevelDisCountAmount = mbrOrderProSkuDTOS.stream().map(p-> p.getMbrLevelDiscountAmount().multiply(p.getQuentity())).reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, BigDecimal.ROUND_HALF_UP);
            mbrLevelProDisCountAmount = mbrOrderProSkuDTOS.stream().map(p-> p.getProMbrLevelDiscountAmount().multiply(p.getQuentity())).reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        String couponCode = command.getCouponCode();
        MbrCoupon mbrCoupon = null;
        MbrHasCoupon mbrHasCoupon = null;
        // Coupons apply only to members with a non-blank code. A code sent for a non-member is
        // ignored without an error.
        if (isMember && StringUtils.isNotBlank(couponCode)){
            // The holding is verified against the gross order amount, before level discounts, for
            // this store and merchant.
            VerifyCouponResult verifyCouponResult = mbrCouponApplication.verifyMbrHasCoupon(couponCode, command.getStoreId(), command.getStoreUserId(), amount.getOrderAmount(), merchantId);
            mbrCoupon = verifyCouponResult.getMbrCoupon();
            mbrHasCoupon = verifyCouponResult.getMbrHasCoupon();
            // Only cash coupons are accepted here, and the type is checked after verification has
            // succeeded.
            if (MbrCouponType.CASH_COUPON != mbrCoupon.getType()) {
                throw new BaseException("", String.format("必须是代金券,code={%1$s}", couponCode));
            }
            // The holding's member id must equal the paying member's id, so one member cannot
            // spend another member's coupon.
            if (!Objects.equals(mbrHasCoupon.getMemberId().getId(), mbrId)) {
                throw new MemberPaymentException("","卡券不属于该会员");
            }
            amount.setCouponDiscountAmount(mbrCoupon.getAmount());
        }

        if(command.getChangeRealPayAmount()!=null){
            amount.setChangeDiscountAmount(command.getChangeRealPayAmount());
        }

        // The detail keeps each discount component for the order. On the flat path the
        // level-product part stays zero.
        discountAmountDetail.setChangeDiscountAmount(amount.getChangeDiscountAmount()).
                setMbrLevelDiscountAmount(mbrLevelDisCountAmount).
                setMbrLevelProDiscountAmount(mbrLevelProDisCountAmount).
                setCouponDiscountAmount(amount.getCouponDiscountAmount());
        amount.setDiscountAmountDetail(discountAmountDetail);
        //实际支付不相符
        BigDecimal commandRealPayAmount;
        if (command.getChangeRealPayAmount() != null) commandRealPayAmount = command.getChangeRealPayAmount();
        else commandRealPayAmount = command.getRealPayAmount();
        // compareTo ignores scale, so 65.45 and 65.450 match. Any real difference means prices
        // moved since the client computed them.
        if (commandRealPayAmount != null && commandRealPayAmount.compareTo(amount.getRealNeedPayAmount()) != 0) {
            log.info(String.format("订单金额({%1$s}-{%2$s}})不一致,请刷新后下单!", commandRealPayAmount, amount.getRealNeedPayAmount()));
            throw new BaseException("", "订单商品价格有变动,请刷新后再下单");
        }
        // skus stays null on the flat path, and mbrHasCoupon and coupon stay null when no coupon
        // was used.
        return PayContext.builder()
                .memberIs(isMember)
                .member(inMember)
                .mbrAccount(mbrAccount)
                .payCommand(command)
                .coupon(mbrCoupon)
                .mbrHasCoupon(mbrHasCoupon)
                .amount(amount)
                .skus(mbrOrderProSkuDTOS)
                .build();
    }

    /**
     * Each SKU gets a new three-step chain in a fixed order: level discount, level product
     * discount, then combo or count card. One DiscountContext, holding the member, level, merchant
     * config and level product list, is shared by every SKU.
     */
    private Amount calcOrderAmount(Long merchantId, InMember member, MbrLevelDTO mbrLevelDTO, List<MbrOrderProSkuDTO> mbrOrderProSkuDTOS, List<MbrOrderLevelProDiscountDTO> mbrOrderLevelProDiscountList) {
        // An empty SKU list throws IllegalArgumentException, so the goods path needs at least one
        // SKU found for the requested ids.
        Assert.notEmpty(mbrOrderProSkuDTOS);
        Assert.notNull(mbrOrderLevelProDiscountList);
        MbrConfigDTO mbrConfig = mbrConfigService.getByMerchantId(merchantId);
        DiscountContext discountContext = new DiscountContext(member, mbrLevelDTO, mbrConfig, mbrOrderLevelProDiscountList);

        for (MbrOrderProSkuDTO sku : mbrOrderProSkuDTOS) {
            LinkedList<AbstractDiscount> linkedList = new LinkedList<>();
            linkedList.addLast(new MbrLevelDiscount(sku));
            linkedList.addLast(new MbrLevelProDiscount(sku));
            linkedList.addLast(new ComboOrCountCardDiscount(sku));
            discountContext.calcDiscount(linkedList);

            // Per-unit discount amounts are rounded to cents here, before preConsumer multiplies
            // them by quantity.
            sku.setMbrLevelDiscountAmount(sku.getMbrLevelDiscountAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
            sku.setProMbrLevelDiscountAmount(sku.getProMbrLevelDiscountAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
        }

        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal realNeedPayAmount = BigDecimal.ZERO;
        // The gross total sums each SKU's full price and the amount due sums each discounted
        // price. They become Amount(gross, due).
        for (MbrOrderProSkuDTO sku : mbrOrderProSkuDTOS) {
            totalAmount = totalAmount.add(sku.skuTotalPrice());
            realNeedPayAmount = realNeedPayAmount.add(sku.skuTotalDiscountPrice());
        }
        return new Amount(totalAmount, realNeedPayAmount);
    }

    /**
     * Creates an unpaid consumption order that prePay can later pay by its order number. Only
     * CONSUME is handled.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public OrderResultDTO order(OrderCommand command) {
        MbrOrderType type = command.getType();
        OrderResultDTO.OrderResultDTOBuilder orderResultDTOBuilder = OrderResultDTO.builder().type(type);
        MbrOrderDTO mbrOrderDTO = null;

        if (MbrOrderType.CONSUME == type) {
            // The command is built without goods, an expected real pay amount or a changed price.
            // With those left null, preConsumer takes the flat-amount path and skips the mismatch
            // check.
            PayCommand consumerCommand = PayCommand.builder()
                    .payEntry(command.getPayEntry())
                    .payType(command.getPayType())
                    .mbrId(command.getMbrId())
                    .merchantId(command.getMerchantId())
                    .merchantUserId(command.getMerchantUserId())
                    .storeId(command.getStoreId())
                    .storeUserId(command.getStoreUserId())
                    .couponCode(command.getCouponCode())
                    .amount(command.getAmount())
                    .build();
            PayContext payContext = preConsumer(consumerCommand);
            // The row is inserted from the converted object, and the generated id is then copied
            // back onto the DTO for the result.
            mbrOrderDTO = payContext.createNewOrder();
            InMbrOrder in = mbrOrderDTO.convert();
            mbrOrder2DalMapper.insertSelective(in);
            mbrOrderDTO.setId(in.getId());
            Amount amount = payContext.getAmount();
            MbrCoupon coupon = payContext.getCoupon();
            InMember member = payContext.getMember();
            orderResultDTOBuilder.couponDiscountAmount(amount.getCouponDiscountAmount())
                    .needPayAmount(amount.getRealNeedPayAmount())
                    .couponName(coupon == null ? null : coupon.getName())
                    .couponType(coupon == null ? null : coupon.getType())
                    .memberMobile(member == null ? null : member.getMobile());
            // The result reports the coupon saving, the amount due, the coupon name and type, and
            // the member's mobile, each null when absent.
            return orderResultDTOBuilder.orderId(mbrOrderDTO.getId()).orderNumber(mbrOrderDTO.getOrderNumber()).orderAmount(mbrOrderDTO.getOrderAmount()).build();
        }
        throw new BaseException("", String.format("下单操作不支持此类型{%1$s}", type));
    }

    /**
     * Only NOT_PAID orders can be closed. Any coupon bound to the order is unlocked by its verify
     * code before the status becomes CLOSED.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void orderClose(String orderNumber) {
        MbrOrderDTO order = mbrOrder2DalMapper.getByOrderNumber(orderNumber);
        if (order == null) throw new BaseException("", "订单不存在");
        MbrOrderStatus status = MbrOrderStatus.of(order.getStatus());
        if (MbrOrderStatus.NOT_PAID != status) throw new BaseException("", String.format("订单当前状态不可关闭{%1$s}", status));
        //解锁优惠券
        Long mbrHasCouponId = order.getMbrHasCouponId();
        if (mbrHasCouponId != null) {
            MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(new MbrHasCouponId(mbrHasCouponId));
            couponDomainService.unlockCoupon(mbrHasCoupon.getVerifyCode());
        }
        // The DTO carries only the id and status, so the selective update changes just the status
        // column.
        MbrOrderDTO mbrOrderDTO = MbrOrderDTO.builder().id(order.getId()).status(MbrOrderStatus.CLOSED.value).build();
        mbrOrder2DalMapper.updateByPrimaryKeySelective(mbrOrderDTO.convert());
    }

    /**
     * Objects.equals is used for the merchant check, so a null merchant id matches only a member
     * whose merchant id is also null.
     */
    private InMember checkMbr(Long mbrId, Long merchantId) {
        InMember inMember = memberDalMapper.selectByPrimaryKey(mbrId);
        if (inMember == null) throw new BaseException("",String.format("会员ID{%1$s}不存在", mbrId));
        if (!Objects.equals(Const.ENABLE, inMember.getEnable())) throw new BaseException("",String.format("会员ID{%1$s}已被禁用", mbrId));
        if (!Objects.equals(inMember.getMerchantId(), merchantId)) throw new BaseException("",String.format("会员ID{%1$s}不属于此商户{%2$s}", mbrId, merchantId));
        return inMember;
    }

    /**
     * Checks run in a fixed order: staff password, order existence, operator rights, pay entry,
     * order type, status, then amount. Each failure throws before any write happens.
     */
    protected RefundContext checkRefund(RefundCommand command) {

        //校验员工密码
        String userPassword = merchantUserInfoDalMapper.selectMerchantUserPassword(command.getMerchantUserId());
        // The MD5 hex digest of the given password is compared with the stored value. Calling
        // equals on the digest side means a null stored value fails the check.
        if(!DigestUtils.md5Hex(command.getPwd()).equals(userPassword)){
            throw new MemberPaymentException("","退款密码错误");
        }

        MbrOrderDTO order = mbrOrder2DalMapper.getByOrderNumber(command.getOrderNumber());
        if (order == null) throw new BaseException("", "订单不存在");
        checkOperator(order, command.getMerchantId(), command.getStoreId(), command.getStoreUserId(), command.getUserType());

        //支付方式校验
        PayEntryEnum payEntry = PayEntryEnum.of(order.getPayEntry());
        //操作不支持此支付方式
        if (!isContainer(payEntry, supportPayEntry()))  throw new BaseException("", String.format("操作异常,不支持此支付入口{%1$s}退款", payEntry));
        //充值订单不可退款 -- 不支持退款
        if (Objects.equals(MbrOrderType.RECHARGE.value, order.getType()))   throw new BaseException("", "充值订单不可退款");

        //订单状态
        MbrOrderStatus status = MbrOrderStatus.of(order.getStatus());
        // MbrOrderStatus.canRefund decides which statuses allow a refund.
        if (!MbrOrderStatus.canRefund(status))  throw new BaseException("", String.format("订单当前状态不可退款{%1$s}", status));
        //可退金额
        BigDecimal amount = command.getAmount();
        BigDecimal refundable = mbrOrderService.getRefundable(order.getOrderNumber());
        // The request may not exceed what is still refundable. For example, with 50 refundable, 60
        // is rejected and 50 passes.
        if (amount.compareTo(refundable) > 0)  throw new BaseException("", String.format("退款金额{%1$s},超过可退金额", amount));
        //会员账户
        InMember member = null;
        MbrAccountDTO mbrAccountDTO = null;
        Long memberId = order.getMemberId();
        // The member is loaded directly rather than through checkMbr, so a disabled member still
        // loads. preRefundResult and refundMerge check the enable flag themselves.
        if (memberId != null) {
            member = memberDalMapper.selectByPrimaryKey(memberId);
            mbrAccountDTO = mbrAccountDalMapper.queryByMemberId(memberId);
        }
        return RefundContext.builder()
                .refundCommand(command)
                .mbrOrderDTO(order)
                .isMember(member != null)
                .member(member)
                .mbrAccount(mbrAccountDTO)
                .currentRefundable(refundable)
                .build();
    }

    /**
     * 商户\门店\店员订单操作校验
     * @param order
     * @param merchantId
     * @param storeId
     * @param storeUserId
     * @param userType
     */
    protected void checkOperator(MbrOrderDTO order, Long merchantId, Long storeId, Long storeUserId, Integer userType) {
        Long orderMid = order.getMerchantId();
        boolean r;
        switch (userType) {
            case 0: //普通商户
                r =  Objects.equals(orderMid, merchantId);
                break;
            case 1:
                r = Objects.equals(orderMid, merchantId) && Objects.equals(order.getStoreId(), storeId);
                break;
            case 2:
                r = Objects.equals(orderMid, merchantId) && Objects.equals(order.getStoreUserId(), storeUserId);
                break;
            default:
                throw new MemberPaymentException("","unknown userType");
        }
        if (!r) throw new MemberPaymentException("","您无权限对此订单进行操作");
    }

    /**
     * The checks run in the order order type, pay entry, pay type, so the first unsupported value
     * is the one reported.
     */
    private void checkSupport(PayEntryEnum payEntry, PayTypeEnum payType, MbrOrderType orderType) {
        //不支持的订单类型
        if(!isContainer(orderType, supportOrderType()))
            throw new BaseException("", String.format("不支持此{%1$s}订单类型", orderType));
        //不支持的支付入口
        if(!isContainer(payEntry, supportPayEntry()))
            throw new BaseException("", String.format("不支持此{%1$s}支付入口", payEntry));
        //不支持的支付类型
        if(!isContainer(payType, supportPayType()))
            throw new BaseException("", String.format("不支持此{%1$s}支付类型", payType));
    }

    /**
     * Returns false for a null value and for a null or empty list.
     */
    protected <T> boolean isContainer(T value, List<T> list) {
        return value != null && list != null && !list.isEmpty() && list.contains(value);
    }

    /**
     * Forecasts the score a payment earns. Non-members get an empty PreResult, and a payable
     * amount of zero or less earns nothing. Member card payments earn score only when the merchant
     * config allows it, and other entries are always eligible. The merchant's accumulation rule
     * turns the payable into score, and the balance is reported unchanged.
     */
    public PreResult prePayResult(PayContext payContext) {
        if (payContext.isMemberIs()) {
            InMember member = payContext.getMember();

            InMbrAccount mbrAccount = payContext.getMbrAccount();
            Amount amount = payContext.getAmount();
            if (amount.getRealNeedPayAmount().compareTo(BigDecimal.ZERO) <= 0)
                return new PreResult(0L, mbrAccount.getAvailableBalance(), mbrAccount.getAvailableScore());
            boolean grandScore = false;
            PayEntryEnum payEntry = payContext.getPayCommand().getPayEntry();
            MerchantId merchantId = new MerchantId(member.getMerchantId());
            if(payEntry == PayEntryEnum.MSCARDPAY){
                MbrConfig config = configRepository.findByMerchantId(merchantId);
                if(null != config){
                    // A null card flag defaults to 1 and grants score, 0 grants none, and a
                    // missing config grants none.
                    Integer value = Optional.ofNullable(config.getCardConsumerGrantScore()).orElse(1);
                    grandScore = (value == 1);
                }
            }
            else {
                grandScore = true;
            }
            if(grandScore) {
                MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(merchantId);
                if(mbrScoreGrandTotalRule != null) {
                    Long score = mbrScoreGrandTotalRule.calcObtainScore(amount.getRealNeedPayAmount());
                    // For example, with an available score of 100 and a rule yielding 8, the
                    // result is (8, balance, 108).
                    return new PreResult(score, mbrAccount.getAvailableBalance(), mbrAccount.getAvailableScore() + score);
                }
            }
            return new PreResult(0L, mbrAccount.getAvailableBalance(), mbrAccount.getAvailableScore());
        }
        return new PreResult();
    }

    /**
     * Custom recharges add only the amount to the balance. Rule recharges also add the gift amount
     * and gift score, treating null gifts as zero. For example, balance 20 with rule 100, gift 10
     * and score 50 yields 130 and score +50.
     */
    public PreResult preRechargeResult(RechargeContext rechargeContext){
        rechargeContext.getMember();
        InMbrAccount mbrAccount = rechargeContext.getMbrAccount();
        InMbrRechargeRule mbrRechargeRule = rechargeContext.getMbrRechargeRule();

        //无规则充值
        if(rechargeContext.isCustomRecharge()){
            return  new PreResult(0L, mbrAccount.getAvailableBalance().add(mbrRechargeRule.getAmount()), mbrAccount.getAvailableScore());
        }else {
            Long giftScore = mbrRechargeRule.getGiftScore();
            giftScore = giftScore == null? 0 : giftScore;
            return new PreResult(giftScore, mbrAccount.getAvailableBalance().add(mbrRechargeRule.getAmount()).add(Optional.ofNullable(mbrRechargeRule.getGiftAmount()).orElse(BigDecimal.ZERO)), mbrAccount.getAvailableScore()+giftScore);
        }
    }

    /**
     * Forecasts balance and score after a refund. Non-members and disabled members get an empty
     * PreResult.
     */
    public PreResult preRefundResult(RefundContext refundContext){
        if(!refundContext.isMember())
            return new PreResult();
        if (Const.DISABLE == refundContext.getMember().getEnable()) return new PreResult();
        MbrOrderDTO mbrOrderDTO = refundContext.getMbrOrderDTO();
        MbrAccountDTO mbrAccount = refundContext.getMbrAccount();
        RefundCommand refundCommand = refundContext.getRefundCommand();
        //会员卡支付退款积分直接回补退款积分
        PayEntryEnum payEntry = PayEntryEnum.of(mbrOrderDTO.getPayEntry());
        Long orderGrandScore = 0L;
        Long deductionScore = 0L;
        // The account in the context was read by checkRefund, before refundMerge credited the
        // card. Adding the refund amount here therefore gives the post-refund balance without
        // another read.
        if(payEntry == PayEntryEnum.MSCARDPAY){
            mbrAccount.setAvailableBalance(mbrAccount.getAvailableBalance().add(refundCommand.getAmount()));
            // For card payments, the earned score is found through the order's stored-value
            // consumption record and then the score record linked to it.
            MbrStoredStream mbrStoredStreamHis = mbrStoredStreamRepository.from(mbrOrderDTO.getId(), MbrStoredType.CONSUMER);
            if(null != mbrStoredStreamHis){
                MbrScoreStream mbrScoreStreamHis = mbrScoreStreamRepository.fromMbrStoreStreamIdAndType(mbrStoredStreamHis.getId().getId(),MbrScoreType.CONSUMER);
                if(null != mbrScoreStreamHis){
                    orderGrandScore = mbrScoreStreamHis.getScore();
                }
            }
        }
        else {
            MbrScoreStream mbrScoreStreamHis = null;
            // For other entries, the score record is looked up by pay order number when there is
            // one, otherwise by order id.
            if(null != mbrOrderDTO.getOrderPayNumber()){
                mbrScoreStreamHis = mbrScoreStreamRepository.fromPayOrderNumberAndType(mbrOrderDTO.getOrderPayNumber(), MbrScoreType.CONSUMER);
            }else {
                mbrScoreStreamHis = mbrScoreStreamRepository.fromMbrOrderIdAndType(mbrOrderDTO.getId(), MbrScoreType.CONSUMER);
            }
            if (null != mbrScoreStreamHis){
                orderGrandScore = mbrScoreStreamHis.getScore();
            }
        }
        // Score is deducted only if the order earned some. subtractScoreCalc derives the deduction
        // from the refund amount, the paid amount and the earned score.
        if(orderGrandScore>0) {
            deductionScore = new AmountScoreGrandTotalCalc().subtractScoreCalc(refundCommand.getAmount(),mbrOrderDTO.getPaidAmount(),orderGrandScore);
        }
        return new PreResult(deductionScore, mbrAccount.getAvailableBalance(), (mbrAccount.getAvailableScore() - deductionScore));
    }

    /**
     * Common refund write-back. It credits the card balance when appropriate, sets the order's
     * total refunded amount and status, inserts a refund record and builds the result from
     * preRefundResult.
     */
    protected void refundMerge(RefundContext refundContext) {
        RefundCommand command = refundContext.getRefundCommand();
        BigDecimal currentRefundable = refundContext.getCurrentRefundable();
        MbrOrderDTO order = refundContext.getMbrOrderDTO();
        BigDecimal amount = command.getAmount();
        // A null prior refund counts as zero, so the total is the running sum. For example, 30
        // already refunded plus 20 now gives 50.
        BigDecimal refundedAmount = order.getRefundAmount() == null ? BigDecimal.ZERO : order.getRefundAmount();
        BigDecimal totalRefundAmount = amount.add(refundedAmount);

        Long memberId = order.getMemberId();
        InMember inMember = memberDalMapper.selectByPrimaryKey(memberId);
        // only a member-card payment goes back to the card balance
        if (inMember != null && Const.ENABLE == inMember.getEnable() && PayEntryEnum.MSCARDPAY == PayEntryEnum.of(order.getPayEntry())) {
            MbrAccountDTO mbrAccount = mbrAccountDalMapper.queryByMemberId(memberId);
            Assert.notNull(mbrAccount, "会员账户不能为null");
            // The opNum read just before is passed with the credit. If no row is updated, an
            // exception is thrown and the transaction rolls back.
            Long rows = mbrAccountDalMapper.plusBalance(memberId, amount, mbrAccount.getOpNum());
            if (rows < 1) throw new MemberPaymentException("", "退款失败,请稍候再试");
        }

        Date refundTime = new Date();
        MbrOrderDTO.MbrOrderDTOBuilder mbrOrderDTOBuilder = MbrOrderDTO.builder().id(order.getId()).refundTime(refundTime).refundAmount(totalRefundAmount);
        // Refunding at least the current refundable amount marks the order REFUNDED, and less
        // marks it PARTIAL_REFUNDED. For example, with 50 refundable, 50 gives REFUNDED and 20
        // gives PARTIAL_REFUNDED.
        if (amount.compareTo(currentRefundable) >= 0) {
            mbrOrderDTOBuilder.status(MbrOrderStatus.REFUNDED.value);
        } else {
            mbrOrderDTOBuilder.status(MbrOrderStatus.PARTIAL_REFUNDED.value);
        }
        MbrOrderDTO mbrOrderDTO = mbrOrderDTOBuilder.build();
        mbrOrder2DalMapper.updateByPrimaryKeySelective(mbrOrderDTO.convert());


        // Each refund gets its own record with a newly generated refund number and is marked
        // successful as soon as it is written.
        MbrOrderRefundDTO mbrOrderRefundDTO = MbrOrderRefundDTO.builder()
                .mbrOrderId(order.getId())
                .mbrRefundNumber(MbrRandomUtils.generateMbrRefundOrderNumber())
                .memberId(memberId)
                .refundAmount(amount)
                .refundTime(refundTime)
                .terminal(command.getTerminal().value)
                .status(MbrOrderRefundStatus.SUCCESSFUL.value)
                .merchantId(command.getMerchantId())
                .merchantUserId(command.getMerchantUserId())
                .storeId(command.getStoreId())
                .storeUserId(command.getStoreUserId())
                .build();
        InMbrOrderRefund inMbrOrderRefund = mbrOrderRefundDTO.convert();
        mbrOrderRefund2DalMapper.insertSelective(inMbrOrderRefund);
        mbrOrderRefundDTO.setId(inMbrOrderRefund.getId());

        // Called after the database writes, so its balance and score reflect this refund.
        PreResult preResult = preRefundResult(refundContext);

        // The mobile falls back to an empty string for anonymous orders, and the pay status is the
        // new order status set above.
        RefundResultDTO resultDTO = RefundResultDTO.builder()
                .status(RefundResultDTO.SUCCESS)
                .orderNumber(order.getOrderNumber())
                .refundNumber(mbrOrderRefundDTO.getMbrRefundNumber())
                .amount(amount)
                .totalAmount(totalRefundAmount)
                .refundTime(refundTime)
                .refundTerminal(command.getTerminal().value)
                .refundType(order.getPayEntry())
                .availableBalance(preResult.getPostTradeBalance())
                .availableScore(preResult.getPostTradeScore())
                .deductionScore(preResult.getCurrentScore())
                .memberMobile(null != inMember ? inMember.getMobile() : "")
                .payStatus(mbrOrderDTO.getStatus())
                .payType(order.getPayEntry())
                .build();
        refundContext.setRefundResult(resultDTO);
    }

    public static void main(String[] args) {
        DiscountAmountDetail discountAmountDetail = new  DiscountAmountDetail();
        System.out.println(JSON.toJSONString(discountAmountDetail));

        BigDecimal a = new BigDecimal("77");
        BigDecimal b = new BigDecimal ("0.85");
        BigDecimal c = new BigDecimal("0.95");
        System.out.println(a.multiply(b));
        System.out.println(a.multiply(BigDecimal.ONE.subtract(b)));
        System.out.println(a.multiply(b, MathContext.DECIMAL32).multiply(c, MathContext.DECIMAL32).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

}
