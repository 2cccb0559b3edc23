/*
 * Holds one stored-value transaction record for the H5 query. Compared with the client app bean,
 * it adds a gift coupon string, a pay entry code and an import time, and drops the merchant fields
 * and the pay terminal.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 储值流水 Info (H5 查询专用)
 *
 */
@Data
public class StoredStreamInfoForH5 {

    private Long id;

    private String mobile;

    private String memberCardNum;

    private String storedNum;

    private String orderRefundNum;

    private Byte type;

    private BigDecimal transactionAmount;

    private Integer giftType;

    private BigDecimal giftAmount;

    private BigDecimal giftScore;

    private String giftCoupon;

    private BigDecimal availableBalance;

    private Byte payType;

    private Byte payEntry;

    private String storeUserName;

    private String storeName;

    private Date dateTime;

    /**
     * Every field is a wrapper type and Lombok adds no null checks, so each value, including this
     * one, may be null.
     */
    private Date importTime;


}
