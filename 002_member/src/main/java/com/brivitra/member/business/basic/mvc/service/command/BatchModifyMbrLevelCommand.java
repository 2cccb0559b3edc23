/*
 * Carries a batch edit of member levels for one merchant: the merchant id, one equities remark
 * shared by the whole batch, and a list of per-level commands. It is a mutable holder with no
 * checks, so fields stay null until set, and the list reference is stored as passed rather than
 * copied.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import java.util.List;

public class BatchModifyMbrLevelCommand {

    private Long merchantId;

    private String mbrLevelEquitiesRemark;

    /**
     * May be null or empty; nothing in this class rejects either case.
     */
    private List<ModifyMbrLevelCommand> commands;

    public Long getMerchantId() {
        return merchantId;
    }

    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }

    public List<ModifyMbrLevelCommand> getCommands() {
        return commands;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public void setCommands(List<ModifyMbrLevelCommand> commands) {
        this.commands = commands;
    }

    public BatchModifyMbrLevelCommand() {
    }

    public BatchModifyMbrLevelCommand(Long merchantId, String mbrLevelEquitiesRemark,
            List<ModifyMbrLevelCommand> commands) {
        this.merchantId = merchantId;
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
        this.commands = commands;
    }
}
