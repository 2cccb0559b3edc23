/*
 * One stored-value stream row for the H5 view: stream number, time, type, amount moved and the
 * balance left afterward.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * H5储值明细列表行
 */
@Data
public class StoredStreamListForH5 {

    private Long id;

    /** 储值流水号 */
    private String storedNum;

    /** 交易时间 */
    private Date dateTime;

    /** 流水类型 */
    private Byte type;

    /** 交易金额 */
    private BigDecimal transactionAmount;

    /** 交易后余额 */
    private BigDecimal postTradingBalance;
}
