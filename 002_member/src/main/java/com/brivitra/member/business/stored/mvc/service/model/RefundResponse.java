/*
 * Refund result with payment and refund numbers, amounts, refund type, terminal, time, payment
 * type and status.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RefundResponse {
    /**
     * Starts as FAIL, so a response whose code is never set reads as failed.
     */
    private String resultCode = "FAIL";//结果码
    private String orderPayNumber;//支付单号
    private String orderPayRefundNumber;//退款单号
    private BigDecimal amount;//退款金额
    private BigDecimal totalAmount;//退款总金额
    private Integer refundType;//退款类型
    private Integer refundTerminal;//退款终端
    private Date refundTime;//退款时间
    private Integer payType;//支付类型
    private Integer payStatus;//退款状态
}
