/*
 * Holds a member's web-page payment request: amount, coupon code, channel, merchant and store,
 * with Lombok @Data supplying accessors, equals and toString.
 */
package com.brivitra.member.application.command;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 网页支付
 */
@Data
public class MbrWebPagePayCommand {

    // 会员id
    private Long memberId;

    // 金额
    private BigDecimal amount;

    // 优惠券编码
    private String couponCode;

    // 支付渠道
    private Integer payTerminal;

    // 商户信息
    private Long merchantId;
    private Long merchantUserId;

    // 门店信息
    private Long storeId;
    private Long storeUserId;

}
