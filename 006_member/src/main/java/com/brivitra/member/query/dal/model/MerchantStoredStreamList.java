/*
 * Holds one row of a stored-value stream listing, pairing BigDecimal amounts and balances with
 * order numbers, store, user and Byte payment fields, and Lombok @Data supplies the accessors,
 * equals and hashCode.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MerchantStoredStreamList {
    private Long id;
    private String storedNum;
    private String orderRefundNum;
    private Date dateTime;
    private Byte type;
    private BigDecimal transactionAmount;
    private BigDecimal giftAmount;
    private BigDecimal availableBalance;
    private BigDecimal postTradingBalance;
    private String storeUserName;
    private Byte payType;
    private Byte payEntry;
    private String storeName;

}
