/*
 * Order data pushed to the cashier side after payment: ids, amounts, the member's balance and
 * points after the trade, and names for display. The payment codes are bytes with their own names.
 * The channel field holds the terminal, payWay the method, type the entry and payChannel the
 * channel. Map them by these field docs rather than by the names used in OrderPay.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付完成通知收银端(websocket)的订单信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OrderPayEvent {

    /** 订单id */
    private Long id;

    private String orderNumber;

    /** 本次获得积分 */
    private Long score;

    private Boolean isMember;

    private String memberMobile;

    /** 交易后余额 */
    private BigDecimal availableAmount;

    /** 交易后积分 */
    private Long availableScore;

    private String merchantName;

    private String storeName;

    /** 操作员名称 */
    private String realname;

    private Long merchantId;

    private Long storeId;

    private Long storeUserId;

    private Long merchantUserId;

    private BigDecimal orderAmount;

    private BigDecimal discountAmount;

    private BigDecimal realPayAmount;

    /** 实收金额 */
    private BigDecimal paidInAmount;

    private Date payTime;

    /** 支付终端 */
    private Byte channel;

    /** 支付方式 */
    private Byte payWay;

    /** 支付入口 */
    private Byte type;

    /** 支付通道 */
    private Byte payChannel;

    /** 订单状态 */
    private Byte status;

    private String statusText;
}
