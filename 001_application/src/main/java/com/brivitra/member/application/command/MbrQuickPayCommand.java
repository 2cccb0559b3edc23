/*
 * Holds a quick-pay request: payment code, amount, channel, and the receiving merchant and store,
 * with Lombok @Data generating its accessors.
 */
package com.brivitra.member.application.command;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 快捷支付
 */
@Data
public class MbrQuickPayCommand {

    // 付款码
    private String authCode;

    // 消费金额
    private BigDecimal amount;

    // 支付渠道
    private Integer payTerminal;

    // 商户信息
    private Long merchantId;
    /**
     * Boxed Long, so it stays null unless a caller sets it.
     */
    private Long merchantUserId;
    private String merchantAddress;

    // 门店信息
    private Long storeId;
    private Long storeUserId;
    private String storeAddress;

}
