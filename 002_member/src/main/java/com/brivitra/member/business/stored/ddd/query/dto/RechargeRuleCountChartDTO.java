/*
 * Pairs a stored rule's id and name with a Long count for a chart.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

@Data
public class RechargeRuleCountChartDTO {

    private Long storedRulesId;

    private String storedRulesName;

    private Long  count;
}
