/*
 * One row of the member-order list. It is a slimmer view than MbrOrderDetail: it keeps amounts,
 * status, payment codes and store data, but has no refunds, remark, coupon or points.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员订单(流水)列表行
 */
@Data
public class MbrOrderList {

    private Long id;

    /** 会员订单编号 */
    private String orderNumber;

    /** 会员手机号 */
    private String mobile;

    /** 订单金额 */
    private BigDecimal orderAmount;

    /** 优惠金额 */
    private BigDecimal discountAmount;

    /** 实付金额 */
    private BigDecimal paidAmount;

    /** 订单状态 */
    private Integer status;

    /** 支付方式 */
    private Integer payType;

    /** 支付入口 */
    private Integer payEntry;

    private Long storeId;

    /** 门店名称 */
    private String storeName;

    /** 收银员名称 */
    private String storeUserName;

    /** 支付时间 */
    private Date paidTime;
}
