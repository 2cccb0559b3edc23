/*
 * Carries one stored-value transaction record returned by the client app query as a plain mutable
 * bean. Lombok @Data generates its getters, setters, equals, hashCode and toString, so it holds no
 * logic of its own.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 储值模块储值流水查询 DTO (Client APP 查询专用)
 *
 */
@Data
public class StoredStreamInfoForClient {

    private Long id;

    private String memberCardNum;

    private String mobile;

    private String storedNum;

    private String orderRefundNum;

    private Byte type;

    /**
     * Money values use BigDecimal, which keeps decimal amounts exact instead of rounding them
     * through binary floating point.
     */
    private BigDecimal transactionAmount;

    private Integer giftType;

    private BigDecimal giftAmount;

    private BigDecimal giftScore;

    private BigDecimal availableBalance;

    private Byte payTerminal;

    private Byte payType;

    private String storeUser;

    private String storeName;

    private String merchantUser;

    private String merchantName;

    private Date dateTime;
}
