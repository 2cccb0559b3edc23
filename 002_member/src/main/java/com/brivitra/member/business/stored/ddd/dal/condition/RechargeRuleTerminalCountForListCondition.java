/*
 * Filter for the per-terminal recharge summary list, holding merchant, store and time window.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import com.brivitra.commons.QueryCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 储值来源统计列表条件
 */
@Getter
@Setter
public class RechargeRuleTerminalCountForListCondition extends QueryCondition {

    private Long merchantId;

    private Long storeId;

    private Date startTime;

    private Date endTime;
}
