/*
 * Describes one count card held by a member: its own id, the product SKU's id, name and price, and
 * two counts. Lombok @Data skips any getter or setter that is already written by hand, so the
 * explicit methods below are the ones used, while @Data still adds equals, hashCode and toString
 * over all six fields.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * <p>会员持有的次卡</p>
 */
@Data
public class MbrHasCountcardProDTO {

    private Long id;

    private Long proSkuId;

    private String proSkuName;

    /**
     * BigDecimal keeps the price exact, with no floating-point rounding.
     */
    private BigDecimal proSkuPrice;

    /**
     * Both counts are Integer objects, so they can be null until they are set.
     */
    private Integer remainCount;

    private Integer limitCount;

    public Long getId() {
        return id;
    }

    public Long getProSkuId() {
        return proSkuId;
    }

    public String getProSkuName() {
        return proSkuName;
    }

    public BigDecimal getProSkuPrice() {
        return proSkuPrice;
    }

    public Integer getRemainCount() {
        return remainCount;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProSkuId(Long proSkuId) {
        this.proSkuId = proSkuId;
    }

    public void setProSkuName(String proSkuName) {
        this.proSkuName = proSkuName;
    }

    public void setProSkuPrice(BigDecimal proSkuPrice) {
        this.proSkuPrice = proSkuPrice;
    }

    public void setRemainCount(Integer remainCount) {
        this.remainCount = remainCount;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }
}
