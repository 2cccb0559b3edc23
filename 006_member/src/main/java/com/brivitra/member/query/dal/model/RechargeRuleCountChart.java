/*
 * Pairs a stored rule's id and name with a Long count, and Lombok generates the accessors.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

@Data
public class RechargeRuleCountChart {
    private Long storedRulesId;
    private String storedRulesName;
    private Long count;

}
