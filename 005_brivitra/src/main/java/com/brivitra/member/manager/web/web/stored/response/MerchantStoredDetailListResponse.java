/*
 * Holds one row of a stored-value detail list; Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MerchantStoredDetailListResponse {
    private Long id;
    private String storedNum;
    private Date dateTime;
    /**
     * This Byte code and payType each sit beside a text field that nothing here derives from the
     * code, so the two are set separately.
     */
    private Byte type;
    private String typeText;
    private BigDecimal transactionAmount;
    private BigDecimal giftAmount;
    private BigDecimal availableBalance;
    private BigDecimal postTradingBalance;
    private String storeUserName;
    private Byte payType;
    private String payTypeText;
}
