/*
 * Groups a merchant's name, contact and address with the merchant, merchant-user and store-user
 * ids and merNum in one mutable bean that is filled through setters and read through getters.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

@Data
public class MerchantUserInfo {

    private Long merchantId;

    private String merchantName;

    private String merchantContact;

    private String merchantAddress;

    private Long merchantUserId;

    private Long storeUserId;

    private String merNum;

    /**
     * Getters return the fields directly; all are boxed or String, so any field never set comes
     * back as null.
     */
    public Long getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantContact() {
        return merchantContact;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public Long getMerchantUserId() {
        return merchantUserId;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public String getMerNum() {
        return merNum;
    }

    /**
     * Setters only assign; nothing checks that merchantId, merchantName and merNum describe the
     * same merchant, so callers must keep them consistent.
     */
    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantContact(String merchantContact) {
        this.merchantContact = merchantContact;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public void setMerchantUserId(Long merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setMerNum(String merNum) {
        this.merNum = merNum;
    }
}
