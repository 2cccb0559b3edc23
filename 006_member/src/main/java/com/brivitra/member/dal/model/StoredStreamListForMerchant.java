/*
 * Carries one stored-value transaction row with store name, pay type, pay terminal and pay entry
 * beside the amount, gift and balance fields; every Byte code is stored raw without any range
 * check.
 */
package com.brivitra.member.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamListForMerchant {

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
    * 交易时间
    */
    private Date dateTime;

    /**
    * 手机号
    */
    private String mobile;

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
    * 可用余额
    */
    private BigDecimal availableBalance;

    /**
    * 支付方式
    */
    private Byte payType;

    /**
    * 消费机具
    */
    private Byte payTerminal;

    /**
    * 门店名称
    */
    private String storeName;

    /**
    * 支付入口
    */
    private Byte payEntry;

}
