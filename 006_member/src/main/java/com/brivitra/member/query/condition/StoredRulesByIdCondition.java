/*
 * Carries a stored-value rule id and a merchant id as a lookup condition. The only constructor
 * takes both values at creation, and either may be null. The setters let either value be replaced
 * afterwards.
 */
package com.brivitra.member.query.condition;

/**
 * 根据ID查询储值规则详情ByID
 *
 */
public class StoredRulesByIdCondition {
    //储值规则ID
    private Long storedRulesId;
    //商户ID
    private Long merchantId;

    public Long getStoredRulesId() {
        return storedRulesId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setStoredRulesId(Long storedRulesId) {
        this.storedRulesId = storedRulesId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public StoredRulesByIdCondition(Long storedRulesId, Long merchantId) {
        this.storedRulesId = storedRulesId;
        this.merchantId = merchantId;
    }
}
