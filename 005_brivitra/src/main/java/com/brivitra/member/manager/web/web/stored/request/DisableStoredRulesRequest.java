/*
 * Carries an enable flag and a stored-rule ID for disabling a stored-value rule. Neither field is
 * validated, so both may be null, and its fields match EnableStoredRulesRequest.
 */
package com.brivitra.member.manager.web.web.stored.request;

public class DisableStoredRulesRequest {

    /**
     * 是否启用
     */
    private Byte enable;

    /**
     *储值规则ID
     */
    private Long storedRulesId;

    public Byte getEnable() {
        return enable;
    }

    public Long getStoredRulesId() {
        return storedRulesId;
    }

    public void setEnable(Byte enable) {
        this.enable = enable;
    }

    public void setStoredRulesId(Long storedRulesId) {
        this.storedRulesId = storedRulesId;
    }
}
