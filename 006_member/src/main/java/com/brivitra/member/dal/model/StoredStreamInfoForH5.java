/*
 * Holds one stored-value transaction record as plain mutable fields: money values as BigDecimal,
 * and type and pay type as raw Byte codes that nothing here checks or interprets.
 */
package com.brivitra.member.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so adding a
 * field changes equality and logged output.
 */
@Data
public class StoredStreamInfoForH5 {

    private Long id;

    /**
    * 流水号
    */
    private String storedNum;

    /**
    * 关联订单号
    */
    private String orderRefundNum;

    /**
    * 交易类型
    */
    private Byte type;

    /**
    * 交易金额
    */
    private BigDecimal transactionAmount;

    /**
    * 赠送金额
    */
    private BigDecimal giftAmount;

    /**
    * 赠送积分
    */
    private BigDecimal giftScore;

    /**
    * 可用余额
    */
    private BigDecimal availableBalance;

    /**
    * 关联门店用户信息
    */
    private String storeUserName;

    /**
    * 支付方式
    */
    private Byte payType;

    /**
    * 关联门店
    */
    private String storeName;

    /**
    * 交易时间
    */
    private Date dateTime;

}
