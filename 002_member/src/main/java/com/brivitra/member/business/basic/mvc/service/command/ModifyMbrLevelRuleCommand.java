/*
 * Holds the rule part of a member-level edit, nested inside the level command: an id, a
 * oneRechargeAmount value as BigDecimal, and a description. It is a plain mutable bean with a full
 * constructor and an empty one. There is no validation, so every field may be null.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import java.math.BigDecimal;

public class ModifyMbrLevelRuleCommand {

    private Long id;

    private BigDecimal oneRechargeAmount;

    private String description;

    public Long getId() {
        return id;
    }

    public BigDecimal getOneRechargeAmount() {
        return oneRechargeAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOneRechargeAmount(BigDecimal oneRechargeAmount) {
        this.oneRechargeAmount = oneRechargeAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ModifyMbrLevelRuleCommand(Long id, BigDecimal oneRechargeAmount, String description) {
        this.id = id;
        this.oneRechargeAmount = oneRechargeAmount;
        this.description = description;
    }

    public ModifyMbrLevelRuleCommand() {
    }
}
