package com.brivitra.member.query.dal.model.web;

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

}
