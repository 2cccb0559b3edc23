/*
 * One chart entry that pairs a stored rule's id and name with a count; @Data generates the
 * accessors.
 */
package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

@Data
public class RechargeRuleCountChartForMerchantResponse {
    private Long storedRulesId;
    private String storedRulesName;
    private Long count;
}
