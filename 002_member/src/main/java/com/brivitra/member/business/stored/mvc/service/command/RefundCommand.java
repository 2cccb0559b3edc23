/*
 * Carries a stored-value refund request: the order number and amount to refund, a password, the
 * refund terminal, and the merchant and store user ids with a user type. Lombok generates
 * accessors, both constructors, a builder and toString.
 */
package com.brivitra.member.business.stored.mvc.service.command;

import com.brivitra.member.business.common.enums.PayTerminalEnum;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class RefundCommand {
    /* 订单号*/
    private String orderNumber;
    /* 退款金额*/
    private BigDecimal amount;
    /* 密码*/
    private String pwd;
    /* 退款终端*/
    private PayTerminalEnum terminal;
    /* 商户id*/
    private Long merchantId;
    /* 商户用户id*/
    private Long merchantUserId;
    /* 用户类型*/
    private Integer userType;
    /* 门店id*/
    private Long storeId;
    /* 门店用户id*/
    private Long storeUserId;
}
