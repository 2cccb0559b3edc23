/*
 * Per-terminal count for a recharge-rule chart; @Data adds setters, and Lombok skips generating
 * the three getters written out below.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

@Data
public class RechargeRuleTerminalCountChartDTO {

    private Byte payTerminal;

    private String payTerminalName;

    private Long count;

    public Byte getPayTerminal() {
        return payTerminal;
    }

    public String getPayTerminalName() {
        return payTerminalName;
    }

    public Long getCount() {
        return count;
    }
}
