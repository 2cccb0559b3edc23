/*
 * Describes one stored-value stream entry for list views, with amounts as BigDecimal, type and
 * entry as Byte codes, and store and merchant names; @Data generates accessors.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamForList {

    //充值流水号
    private String storedNum;

    //交易时间
    private Date dateTime;

    //交易类型
    private Byte type;

    //交易金额
    private BigDecimal transactionAmount;

    //赠送金额
    private BigDecimal giftAmount;

    //可用额度(交易额度)
    private BigDecimal availableBalance;

    //操作员
    private String storeUser;

    //支付方式
    private Byte payEntry;

    //店铺名称
    private String storeName;

    //店铺ID
    private Long storeId;

    //商户名称
    private String merchantUserName;
}
