/*
 * Per-rule count for a recharge-rule chart, keyed by stored-rules id; the hand-written getters
 * replace Lombok's, which still adds setters.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

@Data
public class RechargeRuleCountChartDTO {
    private Long storedRulesId;

    private String storedRulesName;

    private Long count;

    public Long getStoredRulesId() {
        return storedRulesId;
    }

    public String getStoredRulesName() {
        return storedRulesName;
    }

    public Long getCount() {
        return count;
    }

}
