/*
 * Input for enabling one recharge rule; the application requires storedRulesId and merchantId,
 * while enable is passed on unchecked.
 */
package com.brivitra.member.stored.ddd.application.command;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class EnableRechargeRuleCommand {

    private  Byte enable;
    private Long storedRulesId;
    private Long merchantId;

    public EnableRechargeRuleCommand(Byte enable, Long storedRulesId, Long merchantId) {
        this.enable = enable;
        this.storedRulesId = storedRulesId;
        this.merchantId = merchantId;
    }
}
