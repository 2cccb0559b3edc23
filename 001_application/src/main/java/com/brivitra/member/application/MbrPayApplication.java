/*
 * Creates and pays member orders, and handles undoing an order and editing its remark, for a
 * merchant's members. uniformOrders builds an unpaid order for a plain, recharge or coupon
 * purchase and saves it, and payOrder later settles a saved order by its order number. quickPay
 * and webPagePay build a consume order and pay it in the same call. Each paying path checks the
 * member and its merchant, loads the member's account, fills an MbrPaymentContext and hands it to
 * StandardMbrPayment, then copies the outcome into MbrPayOrderResult. Every public method runs in
 * a transaction that rolls back on any exception, so a check that throws undoes the repository
 * writes made earlier in that call.
 */
package com.brivitra.member.application;

import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.application.command.MbrOrderEditRemarkCommand;
import com.brivitra.member.application.command.MbrOrderUndoCommand;
import com.brivitra.member.application.command.MbrPayOrderCommand;
import com.brivitra.member.application.command.MbrQuickPayCommand;
import com.brivitra.member.application.command.MbrUniformOrdersCommand;
import com.brivitra.member.application.command.MbrWebPagePayCommand;
import com.brivitra.member.application.result.MbrPayOrderResult;
import com.brivitra.member.application.result.MbrUniformOrdersResult;
import com.brivitra.member.domain.coupon.model.MbrCoupon;
import com.brivitra.member.domain.coupon.model.MbrCouponRepository;
import com.brivitra.member.domain.coupon.model.MbrHasCoupon;
import com.brivitra.member.domain.coupon.model.MbrHasCouponRepository;
import com.brivitra.member.domain.member.model.MbrAccount;
import com.brivitra.member.domain.member.model.MbrAccountRepository;
import com.brivitra.member.domain.member.model.Member;
import com.brivitra.member.domain.member.model.MemberRepository;
import com.brivitra.member.domain.member.service.MemberRedisDomainService;
import com.brivitra.member.domain.order.model.MbrOrder;
import com.brivitra.member.domain.order.model.MbrOrderRepository;
import com.brivitra.member.domain.payment.MbrRandomUtils;
import com.brivitra.member.domain.payment.stardard.MbrPaymentContext;
import com.brivitra.member.domain.payment.stardard.MbrPaymentResult;
import com.brivitra.member.domain.payment.stardard.StandardMbrPayment;
import com.brivitra.member.domain.score.model.MbrScoreGrandTotalRule;
import com.brivitra.member.domain.score.model.MbrScoreGrandTotalRuleRepository;
import com.brivitra.member.domain.stored.model.MbrRechargeRule;
import com.brivitra.member.domain.stored.model.RechargeRuleRepository;
import com.brivitra.member.share.coupon.model.MbrHasCouponId;
import com.brivitra.member.share.member.model.MemberId;
import com.brivitra.member.share.merchant.MerchantId;
import com.brivitra.member.share.order.exception.MemberPaymentException;
import com.brivitra.member.share.order.model.MbrOrderId;
import com.brivitra.member.share.order.model.MbrOrderStatus;
import com.brivitra.member.share.order.model.MbrOrderType;
import com.brivitra.member.share.order.model.MbrUniformOrderType;
import com.brivitra.member.share.stored.model.MbrRechargeRuleId;

import java.math.BigDecimal;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员支付相关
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
	private MbrCouponRepository mbrCouponRepository;

	@Autowired
	private MbrScoreGrandTotalRuleRepository mbrScoreGrandTotalRuleRepository;
	
	
	/**
	 * 会员统一下单
	 * @param command
	 */
	@Transactional(rollbackFor = Exception.class)
	public MbrUniformOrdersResult uniformOrders(MbrUniformOrdersCommand command) {
		// The result starts from the command's order type; the switch fills the recharge fields
		// only for RECHARGE and the coupon fields only for COUPON.
		MbrUniformOrdersResult result = new MbrUniformOrdersResult(command.getType());
		MbrOrder mbrOrder;
		Member member = null;
		
		// Each case either runs checkMember, which throws on null, or throws itself, so member is
		// never null once the switch ends.
		switch (command.getType()) {
		case NORMAL:
			member = memberRepository.fromId(new MemberId(command.getConsumerMemberId()));
			checkMember(member);
			mbrOrder = uniformBuildMbrOrder(command, member, null,null, null);
			break;

		case RECHARGE:
			MbrRechargeRule rechargeRule;
			// A rule id of -1 means a custom amount: the rule is made from the caller's amount
			// instead of being looked up, so the exists-and-enabled check is skipped.
			if(-1L == command.getRechargeRuleId()) {
				rechargeRule = MbrRechargeRule.custom(command.getAmount());
			}else {
				rechargeRule = rechargeRuleRepository.fromId(new MbrRechargeRuleId(command.getRechargeRuleId()));
				if(rechargeRule == null || !rechargeRule.isEnable()) {
					throw new MemberPaymentException("","储值规则不存在或被禁用");
				}
			}
			member = memberRepository.fromId(new MemberId(command.getRechargeMemberId()));
			checkMember(member);

			// The command amount is overwritten with the rule's amount before the order is built,
			// so the order charges the rule's amount whatever the caller sent, and
			// checkOrderAmount later reads this overwritten value.
			command.setAmount(rechargeRule.getAmount());
			mbrOrder = uniformBuildMbrOrder(command, member, null,null, rechargeRule);
			result.setRechargeAmount(rechargeRule.getAmount());
			result.setRechargeRuleName(rechargeRule.getName());
			break;

		case COUPON:
			// The coupon is verified against its code, store, store user and amount before it is
			// loaded, and the member is taken from the coupon holder rather than from the command.
			mbrCouponApplication.verifyMbrHasCoupon(command.getCouponCode(), command.getStoreId(), command.getStoreUserId(), command.getAmount());
			MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(command.getCouponCode());
			MbrHasCouponId couponId = mbrHasCoupon.getId();
			member = memberRepository.fromId(mbrHasCoupon.getMemberId());
			checkMember(member);

			MbrCoupon coupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
			mbrOrder = uniformBuildMbrOrder(command, member, couponId, coupon,null);
			// The reported coupon amount comes from the same calcDiscountAmount call used to price
			// the order, e.g. an amount of 100 with a 20 discount reports 20 here and leaves 80 to
			// pay.
			result.setCouponAmount(coupon.calcDiscountAmount(command.getAmount()));
			result.setCouponName(coupon.getName());
			result.setCouponType(coupon.getType());
			break;

		default:
			throw new MemberPaymentException("","下单错误");
		}
		// The merchant and amount checks run after the order object is built but before save, so a
		// failure throws before anything is persisted.
		checkMerchantMember(new MerchantId(command.getMerchantId()), member);
		checkOrderAmount(command.getAmount());
		
		//保存订单信息
		mbrOrderRepository.save(mbrOrder);
		
		result.setOrderId(mbrOrder.getId().getId());
		result.setOrderNumber(mbrOrder.getOrderNumber());
		result.setOrderAmount(mbrOrder.getOrderAmount());
		result.setNeedPayAmount(mbrOrder.getPaidAmount());

		return result;
	}
	
	/**
	 * 构建订单信息
	 * @param command
	 * @param couponId 会员已拥有卡券id
	 * @param coupon 卡券
	 * @param rechargeRule 储值规则
	 * @return
	 */
	private MbrOrder uniformBuildMbrOrder(MbrUniformOrdersCommand command, Member member,MbrHasCouponId couponId, MbrCoupon coupon,MbrRechargeRule rechargeRule) {
		// Only RECHARGE becomes a recharge order; NORMAL and COUPON both become CONSUME orders.
		// With no coupon the discount is zero and the payable part equals the amount, e.g. 50
		// stays 50.
		MbrOrderType type = Objects.equals(MbrUniformOrderType.RECHARGE, command.getType()) ? MbrOrderType.RECHARGE : MbrOrderType.CONSUME;
		//卡券抵扣金额
		BigDecimal discountAmount = null == coupon ? BigDecimal.ZERO : coupon.calcDiscountAmount(command.getAmount());
		//构建订单
		MbrOrder mbrOrder = new MbrOrder(
				MbrRandomUtils.generateMbrOrderNumber(),
				type,
				new MerchantId(command.getMerchantId()),
				command.getMerchantUserId(),
				command.getStoreId(),
				command.getStoreUserId(),
				member.getId(),
				command.getAmount(),
				discountAmount,
				command.getAmount().subtract(discountAmount),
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
				null == rechargeRule ? null : rechargeRule.getId());
		return mbrOrder;
	}
	
	/**
	 * 会员扫码支付接口
	 * @param command
	 * @return
	 */
	@Transactional(rollbackFor = Exception.class)
	public MbrPayOrderResult payOrder(MbrPayOrderCommand command) {
		//查询订单信息
		MbrOrder mbrOrder = mbrOrderRepository.fromOrderNumber(command.getOrderNumber());
		//1.校验订单是否存在，是否是未支付状态
		if(mbrOrder == null) {
			throw new MemberPaymentException("", "订单"+command.getOrderNumber()+"不存在");
		}
		
		// An order in any status other than NOT_PAID is rejected before any member or pay code is
		// looked up.
		if(!Objects.equals(MbrOrderStatus.NOT_PAID, mbrOrder.getStatus())) {
			throw new MemberPaymentException("", "订单"+command.getOrderNumber()+"状态异常");
		}
		
		Member member = null;
		
		MerchantId merchantId = new MerchantId(command.getMerchantId());
		//待支付金额为0时直接取订单中的会员id
		if(BigDecimal.ZERO.compareTo(mbrOrder.getPaidAmount()) == 0) {
			// With nothing left to pay, no pay code is needed and the member recorded on the order
			// is used.
			member = memberRepository.fromId(mbrOrder.getMemberId());
		}else {
			//2.通过付款码获取会员id
			Long memberId = checkMemberAuthPayCode(command.getAuthCode());
			// checkMemberAuthPayCode throws on a blank lookup, so the id passed here is never
			// null.
			member = memberRepository.fromId(new MemberId(memberId));
		}
		
		mbrOrder.setPayEntry(PayEntry.MSCARDPAY);
		mbrOrder.setPayType(PayType.SCAN_PAY);
		// Entry and type are fixed for this scan path; the terminal is converted from the
		// command's raw code.
		mbrOrder.setPayTerminal(PayTerminal.getPayTerminal(command.getPayTerminal()));

		//3.判断会员是否存在，以及是否无效
		checkMember(member);

		//4.判断会员是否属于该商户
		checkMerchantMember(merchantId,member);
		//5.根据会员信息查询对应的会员账户信息
		MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
		
		//6.开始处理支付
		MbrPaymentContext context = new MbrPaymentContext();
		context.setMbrOrder(mbrOrder);
		context.setMember(member);
		context.setMbrAccount(mbrAccount);
		//查询商户积分累计规则
		MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(new MerchantId(command.getMerchantId()));
		// The merchant's score accumulation rule travels in the context for the payment step to
		// use.
		context.setMbrScoreGrandTotalRule(mbrScoreGrandTotalRule);

		context.setMerchantAddress(command.getMerchantAddress());
		context.setStoreAddress(command.getStoreAddress());
		
		// StandardMbrPayment does the charging from the context; this method only prepares its
		// inputs and converts its output.
		StandardMbrPayment payment = new StandardMbrPayment(context);
		MbrPaymentResult mbrPaymentResult  = payment.payment();
		
		//转化出参
		MbrPayOrderResult mbrPayOrderResult = new MbrPayOrderResult();
		// Spring's copyProperties copies properties whose names and types match, so a result field
		// with no same-named counterpart in MbrPayOrderResult is left unset.
		BeanUtils.copyProperties(mbrPaymentResult, mbrPayOrderResult);
		return mbrPayOrderResult;
	}
	
	/**
	 * 收银员 快捷支付接口
	 */
	@Transactional(rollbackFor = Exception.class)
	public MbrPayOrderResult quickPay(MbrQuickPayCommand command) {
		// The pay code is resolved first, before any order exists, so an invalid code fails
		// without building anything.
		Long memberId = checkMemberAuthPayCode(command.getAuthCode());
		
		//根据会员id查询会员
		MerchantId merchantId = new MerchantId(command.getMerchantId());
		Member member = memberRepository.fromId(new MemberId(memberId));
		checkMember(member);
		checkMerchantMember(merchantId, member);
		// The amount is charged as given with zero discount; zero passes checkOrderAmount and a
		// negative amount throws.
		checkOrderAmount(command.getAmount());
		MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
		
		//构建订单信息
		MbrOrder mbrOrder = new MbrOrder(
				MbrRandomUtils.generateMbrOrderNumber(),
				MbrOrderType.CONSUME,
				merchantId,
				command.getMerchantUserId(),
				command.getStoreId(),
				command.getStoreUserId(),
				member.getId(),
				command.getAmount(),
				BigDecimal.ZERO,
				command.getAmount(),
				null,
				null,
				null,
				null,
				MbrOrderStatus.NOT_PAID,
				PayEntry.MSCARDPAY,
				PayType.SCAN_PAY,
				null,
				PayTerminal.getPayTerminal(command.getPayTerminal()),
				null,
				null);
		
		//开始支付
		MbrPaymentContext context = new MbrPaymentContext();
		context.setMbrOrder(mbrOrder);
		context.setMember(member);
		context.setMbrAccount(mbrAccount);
		//查询商户积分累计规则
		MbrScoreGrandTotalRule mbrScoreGrandTotalRule = mbrScoreGrandTotalRuleRepository.fromMerchantId(new MerchantId(command.getMerchantId()));
		context.setMbrScoreGrandTotalRule(mbrScoreGrandTotalRule);
		context.setMerchantAddress(command.getMerchantAddress());
		context.setStoreAddress(command.getStoreAddress());

		StandardMbrPayment payment = new StandardMbrPayment(context);
		MbrPaymentResult mbrPaymentResult  = payment.payment();
		
		//转化出参
		MbrPayOrderResult mbrPayOrderResult = new MbrPayOrderResult();
		BeanUtils.copyProperties(mbrPaymentResult, mbrPayOrderResult);
		return mbrPayOrderResult;
	}
	
	/**
	 * 会员网页支付
	 * @param command
	 * @return
	 */
	@Transactional(rollbackFor = Exception.class)
	public MbrPayOrderResult webPagePay(MbrWebPagePayCommand command) {
		//会员检查
		MerchantId merchantId = new MerchantId(command.getMerchantId());
		// Unlike the scan paths, the member comes straight from the command id, with no pay code.
		Member member = memberRepository.fromId(new MemberId(command.getMemberId()));
		checkMember(member);
		checkMerchantMember(merchantId, member);
		//初始化卡券抵扣金额
		BigDecimal discountAmount = BigDecimal.ZERO;
		//初始化会员已拥有卡券id
		MbrHasCouponId mbrHasCouponId = null;
		
		// With one argument isNoneBlank is true only for a non-null, non-blank code; without one
		// the discount stays zero and the coupon id stays null.
		if(StringUtils.isNoneBlank(command.getCouponCode())) {
			//通过核销码获取会员已拥有卡券
			MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromVerifyCode(command.getCouponCode());
			//校验会员
			if(!Objects.equals(mbrHasCoupon.getMemberId(), member.getId())) {
				// Ownership is checked before verifyMbrHasCoupon, so another member's code is
				// refused even if the coupon itself is valid.
				throw new MemberPaymentException("", "卡券不属于该会员");
			}
			
			//检验会员已拥有卡券是否有效
			mbrCouponApplication.verifyMbrHasCoupon(command.getCouponCode(), command.getStoreId(), command.getStoreUserId(), command.getAmount());
			
			//查询会员已拥有卡券对应卡券信息
			MbrCoupon mbrCoupon = mbrCouponRepository.fromId(mbrHasCoupon.getMbrCouponId());
			
			//获取会员已拥有卡券id
			mbrHasCouponId = mbrHasCoupon.getId();
			
			//计算卡券抵扣金额
			discountAmount = mbrCoupon.calcDiscountAmount(command.getAmount());
		}
		
		//订单检查
		checkOrderAmount(command.getAmount());

		//构建订单
		MbrAccount mbrAccount = mbrAccountRepository.fromMemberId(member.getId());
		// The order is built with NOT_PAID status and paid at once, e.g. an amount of 100 with a
		// 30 discount records 100, 30 and 70 to pay.
		MbrOrder mbrOrder = new MbrOrder(
				MbrRandomUtils.generateMbrOrderNumber(),
				MbrOrderType.CONSUME,
				merchantId,
				command.getMerchantUserId(),
				command.getStoreId(),
				command.getStoreUserId(),
				member.getId(),
				command.getAmount(),
				discountAmount,
				command.getAmount().subtract(discountAmount),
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
				null);
		
		//开始支付
		//构建订单支付参数
		MbrPaymentContext paymentParams = new MbrPaymentContext();
		paymentParams.setMbrOrder(mbrOrder);
		paymentParams.setMember(member);
		paymentParams.setMbrAccount(mbrAccount);
		
		StandardMbrPayment payment = new StandardMbrPayment(paymentParams);
		MbrPaymentResult mbrPaymentResult = payment.payment();

		//转化出参
		MbrPayOrderResult mbrPayOrderResult = new MbrPayOrderResult();
		BeanUtils.copyProperties(mbrPaymentResult, mbrPayOrderResult);
		return mbrPayOrderResult;
	}
	
	/**
	 * 会员撤单
	 * @param command
	 */
	@Transactional(rollbackFor = Exception.class)
	public void undo(MbrOrderUndoCommand command) {
		MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(command.getMbrOrderId()));

		if(null == mbrOrder) {
			throw new MemberPaymentException("","订单不存在");
		}

		//订单做撤销操作，内部校验合法性
		mbrOrder.undo(command.getMerchantId(),command.getStoreId(),command.getStoreUserId(),command.getUserType());

		//如果是卡券支付，解锁该卡券
		if(null != mbrOrder.getMbrHasCouponId()) {
			// The coupon is unlocked only after mbrOrder.undo returns, so an undo that the order
			// rejects leaves the coupon as it was.
			MbrHasCoupon mbrHasCoupon = mbrHasCouponRepository.fromId(mbrOrder.getMbrHasCouponId());
			mbrHasCoupon.unlock();
			mbrHasCouponRepository.update(mbrHasCoupon);
		}

		//持久化更新订单
		mbrOrderRepository.update(mbrOrder);
		
	}
	
	/**
	 * 修改订单备注
	 * @param command
	 */
	@Transactional(rollbackFor = Exception.class)
	public void editRemark(MbrOrderEditRemarkCommand command) {
		
		MbrOrder mbrOrder = mbrOrderRepository.fromId(new MbrOrderId(command.getId()));
		if(null == mbrOrder) {
			throw new MemberPaymentException("","订单不存在");
		}
		
		//修改订单备注
		mbrOrder.editRemark(command.getRemark());
		
		//持久化更新订单
		mbrOrderRepository.update(mbrOrder);
		
		
	}
	
	/**
	 * Rejects only negative amounts: zero passes because compareTo returns 0, while -0.01 throws.
	 */
	private void checkOrderAmount(BigDecimal amount) {
		if(BigDecimal.ZERO.compareTo(amount) > 0) {
			throw new MemberPaymentException("", "订单金额异常");
		}
	}
	
	/**
	 * Resolves a pay code to a member id through memberRedisDomainService; a blank value throws,
	 * and a non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	private Long checkMemberAuthPayCode(String authCode) {
		String memberId = memberRedisDomainService.getKeyValueAndDel(authCode);
		if(StringUtils.isBlank(memberId)) {
			throw new MemberPaymentException("", "无效的会员付款码");
		}
		return Long.valueOf(memberId);
	}
	
	/**
	 * Compares merchants through MerchantId equality; it dereferences member, so checkMember must
	 * run first.
	 */
	private void checkMerchantMember(MerchantId merchantId, Member member) {
		if(!Objects.equals(member.getOperationInfo().getMerchantId(), merchantId)) {
			throw new MemberPaymentException("", "会员非该商户下");
		}
	}
	
	/**
	 * Null and disabled members get the same error, so callers cannot tell the two cases apart
	 * from the message.
	 */
	private void checkMember(Member member) {
		if(member == null || !member.isEnable()) {
			throw new MemberPaymentException("","会员不存在或被禁用");
		}
	}
	
}
