/*
 * Mutable holder for the outcome of a mobile-number change: the member's id, the mobile value, and
 * the store, store user and client terminal details recorded with it. Each field starts null and
 * is set only through its setter, with no checks.
 */
package com.brivitra.member.application.result;

import com.brivitra.domain.member.model.MemberId;
import com.brivitra.domain.shared.model.ClientTerminalType;

public class ModifyMobileResult {
    /**
     * Kept as the MemberId value type rather than a raw Long, unlike the id in
     * CreateScoreGiftResult.
     */
    private MemberId memberId;
    private String mobile;
    private Long storeUserId;
    private ClientTerminalType terminalType;
    private String terminalNum;
    private Long storeId;

    public MemberId getMemberId() {
        return memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public ClientTerminalType getTerminalType() {
        return terminalType;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setMemberId(MemberId memberId) {
        this.memberId = memberId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setTerminalType(ClientTerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public void setTerminalNum(String terminalNum) {
        this.terminalNum = terminalNum;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
