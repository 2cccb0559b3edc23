/*
 * Snapshot of where a member operation came from: merchant, store, staff user, terminal type and
 * number, and merchant user. MemberRepository flattens it into the member row's register* columns
 * and rebuilds it on load. Any absent column comes back as null, except the merchant, which unbox
 * reads directly and so must be set. Member keeps one as its operationInfo and may replace it on
 * basic-info, mobile or disable changes. Setters allow a snapshot to be adjusted after
 * construction.
 */
package com.brivitra.member.basic.ddd.domain.model;

/**
 * 操作信息快照
 */

public class OperationInfo  {
    // 商家ID
    private MerchantId merchantId;
    // 门店ID
    private StoreId storeId;
    // 员工ID
    private StoreUserId storeUserId;
    // 终端类型
    private MbrSourceTerminal terminalType;
    // 终端号
    private String terminalNum;
    // 商家用户ID
    private MerchantUserId merchantUserId;

    /**
     * Only merchantId is needed for MemberRepository to store the snapshot; the other arguments
     * may be null.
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

    /**
     * Leaves every field null, so merchantId must be set before a member holding this snapshot is
     * stored.
     */
    public OperationInfo(){}
}
