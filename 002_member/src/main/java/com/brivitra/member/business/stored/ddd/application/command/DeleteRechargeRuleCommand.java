/*
 * Read-only input for deleting a recharge rule. delRechargeRule requires storedRulesId and
 * merchantId to be non-null and passes all three values into DeleteRechargeRule.
 */
package com.brivitra.member.business.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class DeleteRechargeRuleCommand {

    private Byte enable;
    //储值规则id
    private Long storedRulesId;
    //商户id
    private Long merchantId;

    public DeleteRechargeRuleCommand(Byte enable, Long storedRulesId, Long merchantId) {
        this.enable = enable;
        this.storedRulesId = storedRulesId;
        this.merchantId = merchantId;
    }
}
