/*
 * Carries the context of one operation: merchant, store, store user and merchant user as typed
 * identifiers, plus a terminal type and terminal number. Every field can be changed through its
 * setter. The no-argument constructor leaves all fields null, so callers using it must set each
 * field they later read. No field is validated, so any getter may return null.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

public class OperationInfo {
    private MerchantId merchantId;
    private StoreId storeId;
    private StoreUserId storeUserId;
    private MbrSourceTerminal terminalType;
    private String terminalNum;
    private MerchantUserId merchantUserId;

    /**
     * Stores the arguments as given, without null checks, so a partly known context can be built
     * with nulls.
     */
    public OperationInfo(MerchantId merchantId, StoreId storeId, StoreUserId storeUserId, MbrSourceTerminal terminalType, String terminalNum, MerchantUserId merchantUserId) {
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.storeUserId = storeUserId;
        this.terminalType = terminalType;
        this.terminalNum = terminalNum;
        this.merchantUserId = merchantUserId;
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public StoreId getStoreId() {
        return storeId;
    }

    public StoreUserId getStoreUserId() {
        return storeUserId;
    }

    public MbrSourceTerminal getTerminalType() {
        return terminalType;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public MerchantUserId getMerchantUserId() {
        return merchantUserId;
    }

    public void setMerchantId(MerchantId merchantId) {
        this.merchantId = merchantId;
    }

    public void setStoreId(StoreId storeId) {
        this.storeId = storeId;
    }

    public void setStoreUserId(StoreUserId storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setTerminalType(MbrSourceTerminal terminalType) {
        this.terminalType = terminalType;
    }

    public void setTerminalNum(String terminalNum) {
        this.terminalNum = terminalNum;
    }

    public void setMerchantUserId(MerchantUserId merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public OperationInfo() {
    }
}
