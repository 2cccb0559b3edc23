/*
 * Member order queries. countMbrOrder and the app and web list methods share
 * MbrOrderListCondition, so one condition yields both a total and the rows: InMbrOrder rows for
 * the app and MbrOrderList rows for the web. The detail lookup has its own condition, while
 * refunds and the recharge result are keyed by order id.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.dao.mapper.model.InMbrOrder;
import com.brivitra.member.query.condition.MbrOrderDetailCondition;
import com.brivitra.member.query.condition.MbrOrderListCondition;
import com.brivitra.member.query.dal.model.MbrOrderRechargeResult;
import com.brivitra.member.query.dal.model.MbrRefundDetail;
import com.brivitra.member.query.dal.model.web.MbrOrderDetail;
import com.brivitra.member.query.dal.model.web.MbrOrderList;

import java.util.List;

public interface MbrOrderDalMapper {

	Integer countMbrOrder(MbrOrderListCondition condition);

	List<InMbrOrder> appMbrOrderList(MbrOrderListCondition condition);

	List<MbrOrderList> webMbrOrderList(MbrOrderListCondition condition);

	MbrOrderDetail getMbrOrderDetail(MbrOrderDetailCondition condition);

	List<MbrRefundDetail> getMbrOrderRefundInfos(Long orderId);

	MbrOrderRechargeResult queryRechargeResult(Long orderId);
}
