/*
 * Carries an enable flag, a stored-rule ID and a merchant ID for deleting a stored-value rule. No
 * field has a validation constraint, so any of them can arrive null.
 */
package com.brivitra.member.manager.web.web.stored.request;

public class DeleteStoredRuleRequest {


    /**
     * 是否启用
     */
    private Byte enable;

    /**
     * 储值规则ID
     */
    private Long storedRulesId;

    /**
     * 商户ID
     */
    private Long merchantId;

    public Byte getEnable() {
        return enable;
    }

    public Long getStoredRulesId() {
        return storedRulesId;
    }

    /**
     * Only this request, not the enable or disable ones, carries a merchant ID.
     */
    public Long getMerchantId() {
        return merchantId;
    }

    public void setEnable(Byte enable) {
        this.enable = enable;
    }

    public void setStoredRulesId(Long storedRulesId) {
        this.storedRulesId = storedRulesId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
