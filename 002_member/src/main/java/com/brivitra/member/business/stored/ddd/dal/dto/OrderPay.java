/*
 * Maps a row of the order_pay table. It holds the pay order number and the byte-coded status,
 * entry, type and terminal. It also holds the channel id, payment time and the three amounts, plus
 * the merchant, store, staff and member the payment belongs to.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付订单(order_pay)
 */
@Data
public class OrderPay {

    private Long id;

    /** 支付单号 */
    private String orderNumber;

    /** 支付状态: 1支付完成 */
    private Byte status;

    /** 支付入口 */
    private Byte payEntry;

    /** 支付方式 */
    private Byte payType;

    /** 支付终端 */
    private Byte payTerminal;

    /** 支付通道 */
    private Integer payChannelId;

    /** 支付时间 */
    private Date payTime;

    /** 订单金额 */
    private BigDecimal amount;

    /** 优惠金额 */
    private BigDecimal discount;

    /** 实付金额 */
    private BigDecimal realPayAmount;

    private Long merchantId;

    private Long merchantUserId;

    private Long storeId;

    private Long storeUserId;

    private Long memberId;

    /** 支付二维码id */
    private Long qrcodeId;

    /** 商品描述 */
    private String body;
}
