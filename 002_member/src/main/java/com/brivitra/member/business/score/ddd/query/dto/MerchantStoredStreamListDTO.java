/*
 * Holds one merchant stored-value transaction row, with accessors from Lombok's @Data. The
 * constructor fills the raw fields, while typeText, payTypeText and payTerminalText stay null
 * until a caller maps the type and payType codes and sets them afterwards.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 商家储值流水
 */
@Data
public class MerchantStoredStreamListDTO {
    private Long id;
    private String storedNum;
    private Date dateTime;
    private Byte type;
    private String typeText;
    private BigDecimal transactionAmount;
    private BigDecimal giftAmount;
    private BigDecimal availableBalance;
    private BigDecimal postTradingBalance;
    private String storeUserName;
    private Byte payType;
    private String payTypeText;
    /** 支付终端名称 */
    private String payTerminalText;

    // typeText and payTypeText are filled in later
    public MerchantStoredStreamListDTO(Long id, String storedNum, Date dateTime, Byte type,
            BigDecimal transactionAmount, BigDecimal giftAmount, BigDecimal availableBalance,
            BigDecimal postTradingBalance, String storeUserName, Byte payType) {
        // This is the only constructor, since declaring it removes Java's default one and no
        // @NoArgsConstructor is present; every value may be null.
        this.id = id;
        this.storedNum = storedNum;
        this.dateTime = dateTime;
        this.type = type;
        this.transactionAmount = transactionAmount;
        this.giftAmount = giftAmount;
        this.availableBalance = availableBalance;
        this.postTradingBalance = postTradingBalance;
        this.storeUserName = storeUserName;
        this.payType = payType;
    }
}
