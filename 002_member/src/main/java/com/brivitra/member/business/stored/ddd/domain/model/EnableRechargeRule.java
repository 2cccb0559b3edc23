/*
 * Request data for enabling a recharge rule: the rule id, its merchant and a raw enable byte, set
 * once by its single constructor and read through getters; unlike the delete and disable requests,
 * it has no no-argument constructor.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

public class EnableRechargeRule {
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

    public EnableRechargeRule(Byte enable, Long storedRulesId, Long merchantId) {
        this.enable = enable;
        this.storedRulesId = storedRulesId;
        this.merchantId = merchantId;
    }
}
