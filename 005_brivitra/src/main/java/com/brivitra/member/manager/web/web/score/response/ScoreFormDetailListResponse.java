/*
 * Holds one stored-value card transaction row: card number, date, mobile, amounts and balances,
 * operator, and byte codes for type, pay method and terminal, each paired with a text field.
 */
package com.brivitra.member.manager.web.web.score.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates accessors, equals, hashCode and toString for every field. Nothing checks or
 * fills the fields, so each may be null, and nothing ties a byte code to its text.
 */
@Data
public class ScoreFormDetailListResponse {
    /**
     * id
     */
    private Long id;

    /**
     * 关联的储值卡编号
     */
    private String storedNum;

    /**
     * 交易日期
     */
    private Date dateTime;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 交易类型
     */
    private Byte type;

    /**
     * 积分交易类型说明
     */
    private String typeText;

    /**
     * 交易金额
     */
    private BigDecimal transactionAmount;

    /**
     * 赠送金额
     */
    private BigDecimal giftAmount;

    /**
     * 可用余额
     */
    private BigDecimal availableBalance;

    /**
     * 交易后余额
     */
    private BigDecimal postTradingBalance;

    /**
     * 操作用户
     */
    private String operationUser;

    /**
     * 支付方式
     */
    private Byte payType;

    /**
     * 支付方式说明
     */
    private String payTypeText;

    /**
     * 支付终端
     */
    private Byte payTerminal;

    /**
     * 支付终端说明
     */
    private String payTerminalText;
}
