package com.brivitra.member.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamListForClientDTO {

    private Long id;
    /*储值流水号*/
    private String storedNum;
    /*交易时间*/
    private Date dateTime;
    /*会员卡号*/
    private String memberCardNum;
    /*手机号*/
    private String mobile;
    /*类型*/
    private Byte type ;
    /**
     * Not set by the constructor; remains null unless assigned later.
     */
    private String typeText ;
    /*交易金额*/
    private BigDecimal transactionAmount;
    /*赠送储值*/
    private BigDecimal giftAmount;
    /*账户余款*/
    private BigDecimal availableBalance;
    /*支付渠道*/
    private Byte payTerminal;
    /**
     * Not set by the constructor; remains null unless assigned later.
     */
    private String payTerminalText;

    /**
     * Sets every field except typeText and payTerminalText, which stay null until set afterwards;
     * argument order must match the field order used by callers.
     */
    public StoredStreamListForClientDTO(Long id, String storedNum, Date dateTime, String memberCardNum, String mobile,
                                        Byte type, BigDecimal transactionAmount, BigDecimal giftAmount,
                                        BigDecimal availableBalance, Byte payTerminal){
        this.id=id;
        this.storedNum=storedNum;
        this.dateTime=dateTime;
        this.memberCardNum=memberCardNum;
        this.mobile=mobile;
        this.type=type;
        this.transactionAmount=transactionAmount;
        this.giftAmount=giftAmount;
        this.availableBalance=availableBalance;
        this.payTerminal=payTerminal;
    }

}
