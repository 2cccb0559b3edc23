/*
 * Holds one stored-value stream row: member identifiers, time, amounts and remaining balance, with
 * type and terminal kept as byte codes alongside text fields.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员储值流水查询DTO
 */
@Data
public class ClientStoredStreamListDTO {

    /** 储值流水ID **/
    private Long id;

    /** 操作流水号 **/
    private String storedNum;

    /** 变动时间 **/
    private Date dateTime;

    /** 会员卡号 **/
    private String memberCardNum;

    /** 联系电话 **/
    private String mobile;

    /** 变动类型 **/
    private Byte type;

    /** 变动类型名称 **/
    private String typeText;

    /** 操作金额 **/
    private BigDecimal transactionAmount;

    /** 赠送金额 **/
    private BigDecimal giftAmount;

    /** 剩余金额 **/
    private BigDecimal availableBalance;

    /** 终端 **/
    private Byte payTerminal;

    /** 终端名称 **/
    private String payTerminalText;

    public ClientStoredStreamListDTO(Long id, String storedNum, Date dateTime, String memberCardNum, String mobile,
            Byte type, BigDecimal transactionAmount, BigDecimal giftAmount, BigDecimal availableBalance,
            Byte payTerminal) {
        this.id = id;
        this.storedNum = storedNum;
        this.dateTime = dateTime;
        this.memberCardNum = memberCardNum;
        this.mobile = mobile;
        // Only the raw codes are stored here, and nothing in this class derives typeText or
        // payTerminalText from them.
        this.type = type;
        this.transactionAmount = transactionAmount;
        this.giftAmount = giftAmount;
        this.availableBalance = availableBalance;
        this.payTerminal = payTerminal;
    }

}
