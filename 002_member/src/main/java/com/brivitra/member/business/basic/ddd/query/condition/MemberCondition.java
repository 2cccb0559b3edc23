/*
 * Member search condition that extends QueryCondition. Its filters cover name or mobile, sex,
 * registration store and time range, store name, merchant and level. Both text setters wrap
 * non-blank input in % wildcards before storing it, so their getters return the wrapped pattern
 * and not the raw text. All other fields are stored and returned unchanged.
 */
package com.brivitra.member.business.basic.ddd.query.condition;

import com.brivitra.commons.QueryCondition;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MemberCondition extends QueryCondition {
    //会员姓名或手机号
    private String nameOrMobile;
    //会员性别
    private Byte sex;
    private Long registerStoreId;
    private Date startRegisterTime;
    private Date endRegisterTime;
    private String storeName;
    private Long merchantId;
    private Long mbrLevelId;

    public void setNameOrMobile(String nameOrMobile) {
        // Null, empty or whitespace-only input is ignored, so the field keeps its earlier value,
        // or null if it was never set. For example, "138" is stored as "%138%". The input is
        // wrapped and not the field, so calling the setter again does not double the wildcards.
        if (StringUtils.isNotBlank(nameOrMobile)) {
            this.nameOrMobile = "%" + nameOrMobile + "%";
        }
    }

    /**
     * Uses the same rule as the name setter: "  " leaves the field unchanged, while "East" is
     * stored as "%East%".
     */
    public void setStoreName(String storeName) {
        if (StringUtils.isNotBlank(storeName)) {
            this.storeName = "%" + storeName + "%";
        }
    }

    public String getNameOrMobile() {
        return nameOrMobile;
    }

    public Byte getSex() {
        return sex;
    }

    public Long getRegisterStoreId() {
        return registerStoreId;
    }

    public Date getStartRegisterTime() {
        return startRegisterTime;
    }

    public Date getEndRegisterTime() {
        return endRegisterTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Long getMbrLevelId() {
        return mbrLevelId;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public void setRegisterStoreId(Long registerStoreId) {
        this.registerStoreId = registerStoreId;
    }

    public void setStartRegisterTime(Date startRegisterTime) {
        this.startRegisterTime = startRegisterTime;
    }

    public void setEndRegisterTime(Date endRegisterTime) {
        this.endRegisterTime = endRegisterTime;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setMbrLevelId(Long mbrLevelId) {
        this.mbrLevelId = mbrLevelId;
    }
}
