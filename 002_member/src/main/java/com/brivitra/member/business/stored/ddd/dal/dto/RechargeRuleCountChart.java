/*
 * Pairs a recharge rule's id and name with a Long tally.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

@Data
public class RechargeRuleCountChart {

    private Long storedRulesId;

    private String storedRulesName;

    private Long count;

}
