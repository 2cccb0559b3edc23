/*
 * Carries one stored-value transaction row for a merchant-side listing; Lombok's @Data generates
 * getters, setters, equals, hashCode and toString for every field.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MerchantStoredStreamList {

    /**
     * A numeric row key kept beside the text stored number; as a boxed Long it stays null until
     * set.
     */
    private Long id;
    //充值流水号
    private String storedNum;
    //订单号（退款单号）
    private String orderRefundNum;
    //交易时间
    private Date   dateTime;
    //交易类型
    private Byte type;
    //交易金额
    private BigDecimal transactionAmount;
    //赠送金额
    private BigDecimal giftAmount;
    //可用额度
    private BigDecimal availableBalance;
    //交易后金额
    private BigDecimal postTradingBalance;
    //操作员
    private String storeUserName;
    //支付方式
    private Byte payType;
    //入口
    private Byte payEntry;
    //店铺名称
    private String storeName;
}
