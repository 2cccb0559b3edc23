/*
 * Mutable row object for one InMbrHasCountCardSku record, used as both the record and the result
 * type of InMbrHasCountCardSkuMapper. Every field is a boxed value that starts null and is set
 * through plain getters and setters, and the two string setters trim their input. equals and
 * hashCode both use all thirteen fields, so two instances are equal only when every field matches.
 * toString prints all the fields together with the hash.
 */
package com.brivitra.member.business.countcard.dao.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The class is not final, and equals checks getClass(), so an instance of a subclass is never
 * equal to a plain instance even when every field is the same.
 */
public class InMbrHasCountCardSku {
    /**
     * All fields are boxed, so an unset column stays null instead of defaulting to 0.
     */
    private Long id;

    private Long mbrCountCardId;

    private Long mbrHasCountCardId;

    private Long mbrId;

    private Long proSkuId;

    private String proSkuName;

    private String proSkuImage;

    /**
     * BigDecimal.equals is scale-sensitive: a price of 10.0 and one of 10.00 make two otherwise
     * identical records unequal, and their hashes differ too.
     */
    private BigDecimal proSkuPrice;

    private Integer remainCount;

    private Integer limitCount;

    private Integer opNum;

    private Date createTime;

    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMbrCountCardId() {
        return mbrCountCardId;
    }

    public void setMbrCountCardId(Long mbrCountCardId) {
        this.mbrCountCardId = mbrCountCardId;
    }

    public Long getMbrHasCountCardId() {
        return mbrHasCountCardId;
    }

    public void setMbrHasCountCardId(Long mbrHasCountCardId) {
        this.mbrHasCountCardId = mbrHasCountCardId;
    }

    public Long getMbrId() {
        return mbrId;
    }

    public void setMbrId(Long mbrId) {
        this.mbrId = mbrId;
    }

    public Long getProSkuId() {
        return proSkuId;
    }

    public void setProSkuId(Long proSkuId) {
        this.proSkuId = proSkuId;
    }

    public String getProSkuName() {
        return proSkuName;
    }

    public void setProSkuName(String proSkuName) {
        // Trims before storing, so setProSkuName("  A  ") keeps "A" and equals later compares
        // trimmed text; null passes through unchanged instead of throwing.
        this.proSkuName = proSkuName == null ? null : proSkuName.trim();
    }

    public String getProSkuImage() {
        return proSkuImage;
    }

    public void setProSkuImage(String proSkuImage) {
        // Same trim-or-null rule as setProSkuName.
        this.proSkuImage = proSkuImage == null ? null : proSkuImage.trim();
    }

    public BigDecimal getProSkuPrice() {
        return proSkuPrice;
    }

    public void setProSkuPrice(BigDecimal proSkuPrice) {
        this.proSkuPrice = proSkuPrice;
    }

    public Integer getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(Integer remainCount) {
        this.remainCount = remainCount;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    public Integer getOpNum() {
        return opNum;
    }

    public void setOpNum(Integer opNum) {
        this.opNum = opNum;
    }

    /**
     * Returns the stored Date itself, not a copy, so mutating it changes this record, its equals
     * result and its hash.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that Date show up here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The printed hash is computed from all fields, so it changes whenever any field does and
        // cannot identify an object over time.
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        sb.append("Hash = ").append(hashCode());
        sb.append(", id=").append(id);
        sb.append(", mbrCountCardId=").append(mbrCountCardId);
        sb.append(", mbrHasCountCardId=").append(mbrHasCountCardId);
        sb.append(", mbrId=").append(mbrId);
        sb.append(", proSkuId=").append(proSkuId);
        sb.append(", proSkuName=").append(proSkuName);
        sb.append(", proSkuImage=").append(proSkuImage);
        sb.append(", proSkuPrice=").append(proSkuPrice);
        sb.append(", remainCount=").append(remainCount);
        sb.append(", limitCount=").append(limitCount);
        sb.append(", opNum=").append(opNum);
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object that) {
        // A matching reference returns true before any field is read.
        if (this == that) {
            return true;
        }
        // A null argument is never equal, as the Object.equals contract requires.
        if (that == null) {
            return false;
        }
        // An exact class match, rather than instanceof, keeps equals symmetric between this class
        // and any subclass.
        if (getClass() != that.getClass()) {
            return false;
        }
        InMbrHasCountCardSku other = (InMbrHasCountCardSku) that;
        // Each field counts as equal when both sides are null, or when both are non-null and
        // equal; a null on one side only makes the whole result false.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getMbrCountCardId() == null ? other.getMbrCountCardId() == null : this.getMbrCountCardId().equals(other.getMbrCountCardId()))
            && (this.getMbrHasCountCardId() == null ? other.getMbrHasCountCardId() == null : this.getMbrHasCountCardId().equals(other.getMbrHasCountCardId()))
            && (this.getMbrId() == null ? other.getMbrId() == null : this.getMbrId().equals(other.getMbrId()))
            && (this.getProSkuId() == null ? other.getProSkuId() == null : this.getProSkuId().equals(other.getProSkuId()))
            && (this.getProSkuName() == null ? other.getProSkuName() == null : this.getProSkuName().equals(other.getProSkuName()))
            && (this.getProSkuImage() == null ? other.getProSkuImage() == null : this.getProSkuImage().equals(other.getProSkuImage()))
            && (this.getProSkuPrice() == null ? other.getProSkuPrice() == null : this.getProSkuPrice().equals(other.getProSkuPrice()))
            && (this.getRemainCount() == null ? other.getRemainCount() == null : this.getRemainCount().equals(other.getRemainCount()))
            && (this.getLimitCount() == null ? other.getLimitCount() == null : this.getLimitCount().equals(other.getLimitCount()))
            && (this.getOpNum() == null ? other.getOpNum() == null : this.getOpNum().equals(other.getOpNum()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals uses, in declaration order, so equal objects always
        // hash alike; a null field adds 0.
        final int prime = 31;
        int result = 1;
        // Worked example: with only id = 5 and every other field null, result goes from 1 to 31 +
        // 5 = 36. It is then multiplied by 31 once for each of the twelve remaining fields,
        // wrapping silently on int overflow.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getMbrCountCardId() == null) ? 0 : getMbrCountCardId().hashCode());
        result = prime * result + ((getMbrHasCountCardId() == null) ? 0 : getMbrHasCountCardId().hashCode());
        result = prime * result + ((getMbrId() == null) ? 0 : getMbrId().hashCode());
        result = prime * result + ((getProSkuId() == null) ? 0 : getProSkuId().hashCode());
        result = prime * result + ((getProSkuName() == null) ? 0 : getProSkuName().hashCode());
        result = prime * result + ((getProSkuImage() == null) ? 0 : getProSkuImage().hashCode());
        result = prime * result + ((getProSkuPrice() == null) ? 0 : getProSkuPrice().hashCode());
        result = prime * result + ((getRemainCount() == null) ? 0 : getRemainCount().hashCode());
        result = prime * result + ((getLimitCount() == null) ? 0 : getLimitCount().hashCode());
        result = prime * result + ((getOpNum() == null) ? 0 : getOpNum().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }
}
