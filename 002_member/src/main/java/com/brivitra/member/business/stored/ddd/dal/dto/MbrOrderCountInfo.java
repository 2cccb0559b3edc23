package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 会员消费统计DTO
 */
@Data
public class MbrOrderCountInfo {

    /** 总订单金额 **/
    private BigDecimal totalOrderAmount;

    /** 总优惠金额 **/
    private BigDecimal totalDiscountAmount;

    /** 总实付金额 **/
    private BigDecimal totalPaidAmount;

    /** 总退款金额 **/
    private BigDecimal totalRefundAmount;

    /** 会员卡扣款金额 **/
    private BigDecimal cardCutAmount;

    /** 赠送金额 **/
    private BigDecimal giftAmount;

    /** 剩余金额(充值减会员卡扣款) **/
    private BigDecimal remainAmount;

    /** 订单笔数 **/
    private Long count;

}
