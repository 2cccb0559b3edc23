package com.brivitra.member.business.stored.mvc.service.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * 请求client-api退款
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RefundRequest {

    /** 支付订单(order_pay)id */
    private Long orderId;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 退款密码 */
    private String pwd;

    /** 操作的商户员工id */
    private Long merchantUserId;
}
