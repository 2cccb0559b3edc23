/*
 * Carries one recharge order's number, member mobile, recharge and gift amounts, payment time and
 * channel, and the staff ids and operator name. Lombok @Data generates accessors, equals, hashCode
 * and toString.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MbrRechargeOrderDTO {
    private Long id;
    /**
     * 订单号
     */
    private String orderNumber;
    /**
     * 会员手机号
     */
    private String memberMobile;
    /**
     * 充值金额
     */
    private BigDecimal rechargeAmount;
    /**
     * 赠送余额
     */
    private BigDecimal giftAmount;
    /**
     * 支付时间
     */
    private Date paidTime;
    /**
     * 支付途径
     */
    private Integer payEntry;
    /**
     * 店员用户id
     */
    private Long storeUserId;
    /**
     * 商户用户id
     */
    private Long merchantUserId;
    /**
     * 操作人
     */
    private String operator;
}
