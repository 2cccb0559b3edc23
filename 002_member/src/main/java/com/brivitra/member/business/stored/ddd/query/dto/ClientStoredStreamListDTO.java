/*
 * Carries one stored-value transaction row for a client-side list: id, order number, time, card
 * and mobile, amounts, remaining balance, terminal and operator, with text fields beside the type
 * and terminal codes.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class ClientStoredStreamListDTO {

    /**
     * 储值流水id
     */
    private Long id;
    /**
     * 储值单号
     */
    private String storedNum;

    /**
     * 交易时间
     */
    private Date dateTime;

    /**
     * 会员卡号
     */
    private String memberCardNum;

    /**
     * 会员手机号
     */
    private String mobile;

    /**
     * 类型
     */
    private Byte type;

    /**
     * 类型名称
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
     * 支付终端
     */
    private Byte payTerminal;

    /**
     * 支付终端名称
     */
    private String payTerminalText;

    /**
     * 操作员
     */
    private String storeUserName;

    public ClientStoredStreamListDTO(Long id, String storedNum, Date dateTime, String memberCardNum, String mobile, Byte type, BigDecimal transactionAmount, BigDecimal giftAmount, BigDecimal availableBalance, Byte payTerminal) {
        this.id = id;
        this.storedNum = storedNum;
        this.dateTime = dateTime;
        this.memberCardNum = memberCardNum;
        this.mobile = mobile;
        this.type = type;
        this.transactionAmount = transactionAmount;
        this.giftAmount = giftAmount;
        this.availableBalance = availableBalance;
        this.payTerminal = payTerminal;
    }
}
