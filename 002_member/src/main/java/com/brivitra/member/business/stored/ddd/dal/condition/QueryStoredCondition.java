/*
 * Filter for summing a merchant's stored-value amounts, narrowed by store, time window, mobile,
 * pay terminal and stream type.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

import java.util.Date;

/**
 * 商户储值金额统计条件
 */
@Data
public class QueryStoredCondition {

    private Long merchantId;

    private Long storeId;

    private Date startTime;

    private Date endTime;

    private String mobile;

    /** 支付终端 */
    private Byte payTerminal;

    /** 储值流水类型 */
    private Byte type;
}
