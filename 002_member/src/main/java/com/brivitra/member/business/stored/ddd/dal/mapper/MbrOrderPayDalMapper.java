package com.brivitra.member.business.stored.ddd.dal.mapper;

import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;

/**
 * Read-only lookups on the order payment data, keyed by order id or sub-order number.
 */
public interface MbrOrderPayDalMapper {

	/**
	 * 查询
	 * @param id
	 * @return
	 */
	OrderPay selectByOrderId(Long id);

	/**
	 * 根据订单号查询订单支付表
	 * @param subOrderNo
	 * @return
	 */
	OrderPay selectByOrderNumber(String subOrderNo);

	/**
	 * 获取支付时的openId
     * @param orderId
     * @return
     */
    String selectWxOpenidWithOrderId(Long orderId);

	/**
	 * 获取支付流水
	 * @param orderId
	 * @return
	 */
	 String selectOutTradeNoWithOrderId(Long orderId);
}
