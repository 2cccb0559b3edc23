/*
 * One row of the order-statistics list: order number, type and status codes, member mobile,
 * ordered, paid and refunded amounts, pay entry and payment time.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 流水统计列表项
 */
@Data
public class OrderListDTO {

    private Long id;

    /** 订单编号 */
    private String orderNumber;

    /** 订单类型 */
    private Integer type;

    /** 订单状态 */
    private Integer status;

    /** 会员手机号 */
    private String mobile;

    /** 订单金额 */
    private BigDecimal orderAmount;

    /** 实收金额 */
    private BigDecimal paidAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 支付方式 */
    private Integer payEntry;

    /** 支付时间 */
    private Date paidTime;
}
