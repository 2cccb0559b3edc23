/*
 * Filter for the recharge-rule chart: merchant, store and a start-to-end time window.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

import java.util.Date;

/**
 * 储值规则统计图条件
 */
@Data
public class RechargeRuleCountChartCondition {

    private Long merchantId;

    private Long storeId;

    private Date startTime;

    private Date endTime;
}
