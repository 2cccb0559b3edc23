/*
 * One member consumption order for display, with amounts, status and pay-entry codes, payment time
 * and store name. It keeps both a store-staff id and a merchant-staff id, while operator holds the
 * name shown for whoever handled it.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员消费订单
 */
@Data
public class MbrConsumerOrderDTO {

    private Long id;

    /** 订单编号 */
    private String orderNumber;

    /** 会员名称 */
    private String name;

    /** 会员手机号 */
    private String mobile;

    /** 订单状态 */
    private Integer status;

    /** 订单金额 */
    private BigDecimal orderAmount;

    /** 优惠金额 */
    private BigDecimal discountAmount;

    /** 实收金额 */
    private BigDecimal paidAmount;

    /** 支付时间 */
    private Date paidTime;

    /** 支付方式 */
    private Integer payEntry;

    /** 门店名称 */
    private String storeName;

    /** 店员id */
    private Long storeUserId;

    /** 操作的商户员工id */
    private Long merchantUserId;

    /** 操作员名称 */
    private String operator;
}
