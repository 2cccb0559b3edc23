/*
 * Read model for one member order's detail. It holds ids, BigDecimal amounts, status and payment
 * codes, store and cashier names, the coupon used, and the points paid. It also nests a list of
 * MbrRefundDetail rows, one per refund of the order, so a caller gets the order and its refunds in
 * one object.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 会员订单(流水)详情
 */
@Data
public class MbrOrderDetail {

    private Long id;

    /** 会员订单编号 */
    private String orderNumber;

    /** 支付单号 */
    private String orderPayNumber;

    /** 订单类型 */
    private Integer type;

    private Long memberId;

    /** 会员手机号 */
    private String mobile;

    /** 订单金额 */
    private BigDecimal orderAmount;

    /** 优惠金额 */
    private BigDecimal discountAmount;

    /** 实付金额 */
    private BigDecimal paidAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 订单状态 */
    private Integer status;

    /** 支付入口 */
    private Integer payEntry;

    /** 支付方式 */
    private Integer payType;

    /** 支付时间 */
    private Date paidTime;

    /** 门店名称 */
    private String storeName;

    /** 收银员名称 */
    private String storeUserName;

    /** 备注 */
    private String remark;

    /** 使用的会员优惠券id */
    private Long mbrHasCouponId;

    /** 优惠券名称 */
    private String discountName;

    /** 支付的积分 */
    private Integer score;

    /** 退款记录 */
    private List<MbrRefundDetail> refundDetails;
}
