/*
 * Request data for disabling a recharge rule: the rule id, its merchant and a raw enable byte,
 * fixed by the constructor and read through getters.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

public class DisableRechargeRule {
    /**
     * 是否失效 0失效  1：不失效
     */
    private Byte enable;

    private Long storedRulesId;

    public Byte getEnable() {
        return enable;
    }

    public Long getStoredRulesId() {
        return storedRulesId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    private Long merchantId;

    public DisableRechargeRule(Byte enable, Long storedRulesId, Long merchantId) {
        this.enable = enable;
        this.storedRulesId = storedRulesId;
        this.merchantId = merchantId;
    }

    /**
     * The no-argument constructor leaves all three fields null.
     */
    public DisableRechargeRule() {
    }
}
