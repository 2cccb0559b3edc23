package com.brivitra.member.dao.dal;

import com.brivitra.member.dao.dal.model.OrderPay;

/**
 * Order payment lookups; each query can return null when the order has no matching payment.
 */
public interface MbrOrderPayDalMapper {

    /**
     * 根据订单id查询支付信息
     * @return
     */
    OrderPay selectByOrderId(Long orderId);


    /**
     * 根据订单编号查询支付信息
     * @param orderNumber
     * @return
     */
    OrderPay selectByOrderNumber(String orderNumber);

    /**
     * 根据订单id获取微信用户openid
     * @param orderId
     * @return
     */
    String selectWxOpenidWithOrderId(Long orderId);

    /**
     * 根据订单id获取外部交易订单号
     * @param orderId
     * @return
     */
    String selectOutTradeNoWithOrderId(Long orderId);
}
