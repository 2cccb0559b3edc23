/*
 * Declares the data-access queries over member orders. It inherits the base order mapper's
 * operations and adds list, count, detail, refund and lookup queries, each bound by its method
 * name to a mapped statement. Callers pass condition objects or ids and get back row DTOs or the
 * base order model.
 */
package com.brivitra.member.business.stored.ddd.dal.mapper;

import com.brivitra.member.business.stored.dao.mapper.InMbrOrderMapper;
import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderDetailCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrOrderListCondition;
import com.brivitra.member.business.stored.ddd.dal.condition.MbrRefundDetailstCondition;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderDetail;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderList;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrOrderRechargeResult;
import com.brivitra.member.business.stored.ddd.dal.dto.MbrRefundDetail;
import com.brivitra.member.business.stored.mvc.service.dto.MbrOrderDTO;

import java.util.List;

/**
 * Extending InMbrOrderMapper gives one mapper both the inherited order operations and these
 * queries.
 */
public interface MbrOrderDalMapper extends InMbrOrderMapper{

	/**
	 * Takes the same condition type as the two order-list queries below, so a caller can pair a
	 * total with a listed page.
	 */
	Integer countMbrOrder(MbrOrderListCondition condition);

	/**
	 * APP消费记录列表
	 * @param condition
	 * @return
	 */
	List<InMbrOrder> appMbrOrderList(MbrOrderListCondition condition);

	/**
	 * 消费记录列表
	 * @param condition
	 * @return
	 */
	List<MbrOrderList> webMbrOrderList(MbrOrderListCondition condition);

	/**
	 * 消费记录详情
	 * @param condition
	 * @return
	 */
	MbrOrderDetail getMbrOrderDetail(MbrOrderDetailCondition condition);


	/**
	 * Looks up refund rows by a Long id, while the cashier variant below filters through a
	 * condition object.
	 */
	List<MbrRefundDetail> getMbrOrderRefundInfos(Long id);

	/**
	 * 退款记录列表
	 * @param condition
	 * @return
	 */
	List<MbrRefundDetail> getCashierMbrOrderRefundInfos(MbrRefundDetailstCondition condition);

	/**
	 * Takes the order id as a String, while the refund lookup above takes a Long id.
	 */
	Integer getMemberOrderPayScore(String orderId);

	/**
	 * 查询充值结果
	 * @param id
	 * @return
	 */
	MbrOrderRechargeResult queryRechargeResult(Long id);

	/**
	 * 根据订单子编号查询订单
	 * @param subOrderNo
	 * @return
	 */
	MbrOrderDTO getByOrderNumber(String subOrderNo);
}
