/*
 * One refund of a member order, nested in MbrOrderDetail's refund list: refund number, amount,
 * time, status code and operator name.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员订单的退款记录
 */
@Data
public class MbrRefundDetail {

    private Long id;

    /** 会员退款单号 */
    private String mbrRefundNumber;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 退款时间 */
    private Date refundTime;

    /** 退款状态 */
    private Integer status;

    /** 操作人 */
    private String storeUserName;
}
