/*
 * Carries one stored-value transaction for the client: identifiers, member card and mobile,
 * amounts and operator name. Type and payment channel each come as a Byte code plus a separate
 * text field, and nothing in this class derives the text from the code, so whoever fills it must
 * keep both in step.
 */
package com.brivitra.member.manager.client.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok supplies getters, setters, equals, hashCode and toString; the setters accept any value,
 * including null.
 */
@Data
public class ClientStoredDetailResponse {

    private Long id;

    /**
     * 订单编号
     */
    private String storedNum;

    /**
     * 充值时间
     */
    private Date dateTime;

    /**
     * 卡号
     */
    private String memberCardNum;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 交易类型 0-充值  1-消费
     */
    private Byte type;

    /**
     * 交易类型 0-充值  1-消费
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
     * 可用余额=交易金额加赠送金额
     */
    private BigDecimal availableBalance;

    /**
     * 支付渠道
     */
    private Byte payTerminal;

    /**
     * 支付渠道
     */
    private String payTerminalText;

    /**
     * 操作人
     */
    private String storeUserName;


}
