/*
 * Read-only input for disabling a recharge rule. disableRechargeRule asserts that storedRulesId
 * and merchantId are non-null before building DisableRechargeRule.
 */
package com.brivitra.member.business.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class DisableRechargeRuleCommand {
    private Byte enable;
    private Long storedRulesId;
    private Long merchantId;

    public DisableRechargeRuleCommand(Byte enable, Long storedRulesId, Long merchantId) {
        this.enable = enable;
        this.storedRulesId = storedRulesId;
        this.merchantId = merchantId;
    }
}
