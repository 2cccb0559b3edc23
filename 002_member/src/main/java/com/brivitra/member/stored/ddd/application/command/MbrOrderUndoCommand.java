/*
 * Mutable input naming a member order and the merchant, store, store user and user type making the
 * request. Lombok @Data skips accessors that already exist, so the handwritten getters and setters
 * here are the ones used. It still generates toString, equals and hashCode over all five fields.
 */
package com.brivitra.member.stored.ddd.application.command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 会员订单支付撤销
 */
@Data
@ToString
@EqualsAndHashCode
public class MbrOrderUndoCommand {

    /**
     * The fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the setters.
     */
    Long mbrOrderId;
    Long merchantId;
    Long storeId;
    Long storeUserId;
    Integer userType;

    public Long getMbrOrderId() {
        return mbrOrderId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setMbrOrderId(Long mbrOrderId) {
        this.mbrOrderId = mbrOrderId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }



}
