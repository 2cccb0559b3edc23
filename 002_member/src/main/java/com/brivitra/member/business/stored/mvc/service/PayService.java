package com.brivitra.member.business.stored.mvc.service;

import com.brivitra.member.business.stored.mvc.service.command.OrderCommand;
import com.brivitra.member.business.stored.mvc.service.command.PayCommand;
import com.brivitra.member.business.stored.mvc.service.command.RefundCommand;
import com.brivitra.member.business.stored.mvc.service.dto.OrderResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.PayResultDTO;
import com.brivitra.member.business.stored.mvc.service.dto.RefundResultDTO;

/**
 * 支付流程
 */
public interface PayService {
    /**
     * 下单
     * @param orderCommand 下单参数信息
     * @return 订单信息
     */
    OrderResultDTO order(OrderCommand orderCommand);

    /**
     * 支付
     * @param payCommand 支付参数信息
     * @return  支付结果
     */
    PayResultDTO pay(PayCommand payCommand);

    /**
     * 退款
     * @param refundCommand  退款参数信息
     * @return 退款结果
     */
    RefundResultDTO refund(RefundCommand refundCommand);

    /**
     * 手动关闭
     * @param payOrderNumber  订单号
     */
    void orderClose(String payOrderNumber);
}
