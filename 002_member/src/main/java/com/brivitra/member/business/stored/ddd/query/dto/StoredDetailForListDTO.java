/*
 * Carries one stored-value record row for a list view. It pairs the byte codes for type and pay
 * entry with their text labels, and Lombok @Data supplies the accessors.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredDetailForListDTO {
    private String storedNum;
    private Date dateTime;
    /**
     * This is a nullable Byte code, and its label is held in TypeText.
     */
    private Byte type;
    private String TypeText;
    private BigDecimal transactionAmount;
    private BigDecimal giftAmount;
    private BigDecimal availableBalance;
    private String storeUser;
    private Byte payEntry;
    private String payEntryText;

    private String storeName;

    private Long storeId; //门店id
}
