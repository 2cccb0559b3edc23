/*
 * One member-order item for the app list. It holds ids, type and status codes, amounts, payment
 * codes, store and staff ids, and times. The member's mobile is kept in phoneNumber rather than
 * mobile.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * CRM会员流水列表项(由InMbrOrder拷贝)
 */
@Data
public class AppMbrOrderDTO {

    private Long id;

    /** 会员订单编号 */
    private String orderNumber;

    /** 订单类型 */
    private Integer type;

    /** 订单状态 */
    private Integer status;

    private Long memberId;

    /** 会员手机号 */
    private String phoneNumber;

    private BigDecimal orderAmount;

    private BigDecimal discountAmount;

    private BigDecimal paidAmount;

    private BigDecimal refundAmount;

    private Integer payEntry;

    private Integer payType;

    private Integer payTerminal;

    private Date paidTime;

    private Long storeId;

    private Long storeUserId;

    private Date createTime;
}
