/*
 * Loads and stores member-card orders by converting between the MbrOrder entity and the InMbrOrder
 * row handled by MbrOrderDalMapper. Besides the primary key, an order can be looked up by order
 * number, order-pay number or coupon id; each lookup takes the first row the mapper returns. wrap
 * fills null amounts with zero and turns stored codes back into enums. unbox does the reverse,
 * turning enums into codes and optional references into nullable columns. A new order must be
 * saved first, since only save copies the generated id back onto it.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.domain.shared.model.PayEntry;
import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.domain.shared.model.PayType;
import com.brivitra.member.business.basic.ddd.domain.model.MemberId;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.coupon.ddd.domain.model.MbrHasCouponId;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrOrderExample;
import com.brivitra.member.business.stored.ddd.dal.mapper.MbrOrderDalMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrOrderRepository implements Repository<MbrOrder, MbrOrderId> {

	@Autowired
	private MbrOrderDalMapper mbrOrderDalMapper;

	/**
	 * Returns null when no row has this key.
	 */
	@Override
	public MbrOrder fromId(MbrOrderId id) {
		InMbrOrder inMbrOrder = mbrOrderDalMapper.selectByPrimaryKey(id.getId());
		return inMbrOrder == null? null: wrap(inMbrOrder);
	}

	/**
	 * An empty result gives null; with several matches only the first is used.
	 */
	public MbrOrder fromOrderNumber(String orderNumber) {
		InMbrOrderExample example = new InMbrOrderExample();
		example.createCriteria().andOrderNumberEqualTo(orderNumber);
		List<InMbrOrder> inMbrOrders = mbrOrderDalMapper.selectByExample(example);
		return inMbrOrders.isEmpty()? null: wrap(inMbrOrders.get(0));
	}

	public MbrOrder fromOrderPayNumber(String orderPayNumber) {
		InMbrOrderExample example = new InMbrOrderExample();
		example.createCriteria().andOrderPayNumberEqualTo(orderPayNumber);
		List<InMbrOrder> inMbrOrders = mbrOrderDalMapper.selectByExample(example);
		return inMbrOrders.isEmpty() ? null : wrap(inMbrOrders.get(0));
	}

	/**
	 * Takes a raw Long coupon id, not the MbrHasCouponId type the entity holds.
	 */
	public MbrOrder fromMbrHasCouponId(Long mbrHasCouponId) {
		InMbrOrderExample example = new InMbrOrderExample();
		example.createCriteria().andMbrHasCouponIdEqualTo(mbrHasCouponId);
		List<InMbrOrder> inMbrOrders = mbrOrderDalMapper.selectByExample(example);
		return inMbrOrders.isEmpty() ? null : wrap(inMbrOrders.get(0));
	}

	@Override
	public void update(MbrOrder mbrOrder) {
		// The order must already have an id, because unbox copies it into the key the update uses.
		InMbrOrder in = unbox(mbrOrder);
		//此处修改时强制更新时间戳,而非用domain中Timestamp对象
		in.setUpdateTime(new Date());
		mbrOrderDalMapper.updateByPrimaryKeySelective(in);
	}



	@Override
	public void save(MbrOrder mbrOrder) {
		InMbrOrder in = unbox(mbrOrder);
		//此处新增时强制设置创建时间戳,而非用domain中Timestamp对象
		in.setCreateTime(new Date());
		mbrOrderDalMapper.insertSelective(in);
		// The generated id is read from the row object after the insert, so the mapper must fill
		// it in for the order to get its id.
		mbrOrder.setId(new MbrOrderId(in.getId()));
	}

	/**
	 * Null order, discount, paid and refund amounts become BigDecimal.ZERO, so an empty row reads
	 * back 0 for each. A null member, coupon, pay entry, pay type, terminal or recharge rule stays
	 * null instead of being wrapped.
	 */
	private MbrOrder wrap(InMbrOrder in) {
		Optional<InMbrOrder> optional = Optional.of(in);
		Long memberId = in.getMemberId();
		MbrOrder order = new MbrOrder(in.getOrderNumber(), MbrOrderType.of(in.getType()), new MerchantId(in.getMerchantId()),
				in.getMerchantUserId(), in.getStoreId(), in.getStoreUserId(),
				(memberId == null ? null : new MemberId(memberId)),
				optional.map(InMbrOrder::getOrderAmount).orElse(BigDecimal.ZERO),
				optional.map(InMbrOrder::getDiscountAmount).orElse(BigDecimal.ZERO),
				optional.map(InMbrOrder::getPaidAmount).orElse(BigDecimal.ZERO),
				optional.map(InMbrOrder::getRefundAmount).orElse(BigDecimal.ZERO),
				in.getPaidTime(),
				in.getRefundTime(), (in.getMbrHasCouponId() == null ? null : new MbrHasCouponId(in.getMbrHasCouponId())),
				MbrOrderStatus.of(in.getStatus()), (in.getPayEntry() == null ? null : PayEntry.getPayEntry(in.getPayEntry())),
				(in.getPayType() == null ? null : PayType.getPayType(in.getPayType())), in.getRemark(),
				(in.getPayTerminal() == null ? null : PayTerminal.getPayTerminal(in.getPayTerminal())),
				in.getOrderPayNumber(),
		(in.getMbrRechargeRuleId() == null?null:new MbrRechargeRuleId( in.getMbrRechargeRuleId()) ));
		// A row without an id leaves the order without an id rather than failing.
		if(in.getId() != null) {
			order.setId(new MbrOrderId(in.getId()));
		}
		return order;
	}
	
	/**
	 * Type and status must be non-null, because their codes are read directly. Member, coupon, pay
	 * entry, pay type, terminal, recharge rule and id may each be null and leave their column
	 * null.
	 */
	private InMbrOrder unbox(MbrOrder mbrOrder) {
		InMbrOrder in = new InMbrOrder();
		in.setOrderNumber(mbrOrder.getOrderNumber());
		in.setType(mbrOrder.getType().value);
		in.setMerchantId(mbrOrder.getMerchantId().getId());
		in.setMerchantUserId(mbrOrder.getMerchantUserId());
		in.setStoreId(mbrOrder.getStoreId());
		in.setStoreUserId(mbrOrder.getStoreUserId());

		MemberId memberId = mbrOrder.getMemberId();
		// Without a member, the memberId column is left unset.
		if(memberId != null) {
			in.setMemberId(memberId.getId());
		}
		in.setOrderAmount(mbrOrder.getOrderAmount());
		in.setDiscountAmount(mbrOrder.getDiscountAmount());
		in.setPaidAmount(mbrOrder.getPaidAmount());
		in.setRefundAmount(mbrOrder.getRefundAmount());
		in.setPaidTime(mbrOrder.getPaidTime());
		in.setRefundTime(mbrOrder.getRefundTime());
		in.setMbrHasCouponId(mbrOrder.getMbrHasCouponId() == null ? null : mbrOrder.getMbrHasCouponId().getId());
		in.setStatus(mbrOrder.getStatus().value);
		in.setPayEntry(mbrOrder.getPayEntry() == null ? null : mbrOrder.getPayEntry().value);
		in.setPayType(mbrOrder.getPayType() == null ? null : mbrOrder.getPayType().value);
		in.setRemark(mbrOrder.getRemark());
		in.setPayTerminal(mbrOrder.getPayTerminal() == null ? null : mbrOrder.getPayTerminal().code);
		in.setOrderPayNumber(mbrOrder.getOrderPayNumber());
		in.setMbrRechargeRuleId(mbrOrder.getMbrRechargeRuleId() == null? null:mbrOrder.getMbrRechargeRuleId().getId());
		in.setId(mbrOrder.getId() == null? null: mbrOrder.getId().getId());
		return in;
	}

}
