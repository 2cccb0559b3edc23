/*
 * Pairs an order's payment record with its member order so a refund check can return both in one
 * value, with accessors written by hand.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.stored.ddd.dal.dto.OrderPay;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 校验是否可以退款返回值
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class CheckRefundDTO {

    /**
     * Both fields stay null after the no-args constructor until set.
     */
    private OrderPay orderPay;

    private MbrOrderDTO mbrOrderDTO;

    public void setOrderPay(OrderPay orderPay) {
        this.orderPay = orderPay;
    }

    public void setMbrOrderDTO(MbrOrderDTO mbrOrderDTO) {
        this.mbrOrderDTO = mbrOrderDTO;
    }

    public OrderPay getOrderPay() {
        return orderPay;
    }

    public MbrOrderDTO getMbrOrderDTO() {
        return mbrOrderDTO;
    }
}
