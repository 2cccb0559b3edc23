/*
 * Holds one stored-value transaction row for a merchant-side list: the constructor takes the
 * stored codes and amounts, and the matching text fields stay null until set through the setters
 * Lombok generates. Because an explicit constructor is declared, the class has no no-argument
 * constructor.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, including the
 * text fields the constructor leaves unset.
 */
@Data
public class StoredDetailListForMerchantDTO {
    private Long           id;
    /**电子储值流水号**/
    private String         storedNum;
    /**操作时间(交易时间)**/
    private Date           dateTime;
    /**手机号**/
    private String         mobile;
    /**流水类型:0-普通充值；1-优惠充值 ；2-赠送 ；3-消费；4-订单退款；5-手动扣款；6-手动加款；**/
    private Byte           type;
    /**流水类型字符显示**/
    private String         typeText;
    /**本次金额**/
    private BigDecimal     transactionAmount;
    /**赠送金额*/
    private BigDecimal     giftAmount;
    /**可用余额**/
    private BigDecimal     availableBalance;
    /**本条记录交易之后中央账户余额**/
    private BigDecimal     postTradingBalance;
    /**操作人**/
    private String         operationUser;
    /**支付方式(储值充值时使用):0-微信；1-支付宝**/
    private Byte           payType;
    /**支付方式(储值充值时使用)字符显示**/
    private String         payTypeText;
    /**支付终端:0-公众号；1-小程序；2-APP；3-PC（收银端小程序）**/
    private Byte           payTerminal;
    /**支付终端字符显示**/
    private String         payTerminalText;
    /**业务来源**/
    private Byte           payEntry;
    /**业务来源字符显示**/
    private String         payEntryText;

    /**
     * Arguments are positional and their order differs from the field order: payType comes before
     * operationUser, so callers that build rows by position must follow this signature.
     */
    public StoredDetailListForMerchantDTO(Long id, String storedNum, Date dateTime, String mobile, Byte type, BigDecimal transactionAmount, BigDecimal giftAmount, BigDecimal availableBalance, BigDecimal postTradingBalance, Byte payType, String operationUser, Byte payTerminal, Byte payEntry){
        this.id = id;
        this.storedNum = storedNum;
        this.dateTime = dateTime;
        this.mobile = mobile;
        this.type = type;
        this.transactionAmount = transactionAmount;
        this.giftAmount = giftAmount;
        this.availableBalance = availableBalance;
        this.postTradingBalance = postTradingBalance;
        this.payType = payType;
        this.operationUser = operationUser;
        this.payTerminal = payTerminal;
        this.payEntry = payEntry;
    }
}
