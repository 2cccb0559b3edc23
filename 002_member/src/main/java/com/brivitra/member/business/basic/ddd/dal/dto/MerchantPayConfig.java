/*
 * Holds one merchant payment setting, its type, entry and channel codes tied to a merchant id, as
 * a mutable bean with written-out accessors beside Lombok @Data.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * 商户支付配置信息
 */
@Data
public class MerchantPayConfig {

    private Long id;

    /**
     * Boxed Byte, so an unset code stays null, and the generated equals treats null and any value
     * as different.
     */
    private Byte payType;

    private Byte payEntry;

    private Long merchantId;

    private Integer payChannelId;

    public Long getId() {
        return id;
    }

    public Byte getPayType() {
        return payType;
    }

    public Byte getPayEntry() {
        return payEntry;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Integer getPayChannelId() {
        return payChannelId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPayType(Byte payType) {
        this.payType = payType;
    }

    public void setPayEntry(Byte payEntry) {
        this.payEntry = payEntry;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setPayChannelId(Integer payChannelId) {
        this.payChannelId = payChannelId;
    }
}
