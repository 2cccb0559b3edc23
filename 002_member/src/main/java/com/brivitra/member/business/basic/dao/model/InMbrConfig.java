/*
 * Carries one record's values as a mutable bean of boxed fields, each reached through a getter and
 * a setter, so any field may be null. The String setters trim their input, while every other value
 * is stored as given, including the mutable Dates. equals and hashCode are both built from all 23
 * fields in the same order, so two instances match only when every field matches, id and
 * timestamps included. toString prints that content hash first, followed by every field. Changing
 * any field changes the hash, which matters while an instance sits in a hash-based collection.
 */
package com.brivitra.member.business.basic.dao.model;

import java.math.BigDecimal;
import java.util.Date;

public class InMbrConfig {
    /**
     * Boxed like every field here, so null is a legal value. A null id equals only another null id
     * in equals and adds 0 to hashCode.
     */
    private Long id;

    /**
     * customRecharge, countcardEnjoyDiscount, storedFuncToc and comboEnjoyDiscount are all Byte.
     * Calling getCustomRecharge().equals(1) boxes the literal to Integer and so never matches, and
     * it throws when the field is null. Compare byteValue() or Byte.valueOf instead.
     */
    private Byte customRecharge;

    private Integer subscribePnGiftScore;

    private Integer cardConsumerGrantScore;

    private Integer storedFunc;

    /**
     * Date is mutable, and the setter and getter pass the same object through. Changing a Date
     * after setting it, or the one a getter returned, therefore changes this bean's equals result
     * and its hashCode.
     */
    private Date createTime;

    private Date updateTime;

    private Long merchantId;

    private Integer cardCoverChoice;

    private String cardColour;

    private String cardPicture;

    private String cardName;

    private String contactNumber;

    private String cardPrivilegeExplain;

    private String cardUseNotice;

    /**
     * Compared with BigDecimal.equals, which also checks scale, so 5.0 against 5.00 makes two
     * beans unequal and usually gives them different hash codes. Use compareTo when only the
     * numeric value matters.
     */
    private BigDecimal giftScore;

    private Long giftMbrCouponId;

    private Integer wxSyncSwitch;

    private Byte countcardEnjoyDiscount;

    private String rechargeRuleExplain;

    private Byte storedFuncToc;

    private Byte comboEnjoyDiscount;

    private String mbrLevelEquitiesRemark;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getCustomRecharge() {
        return customRecharge;
    }

    public void setCustomRecharge(Byte customRecharge) {
        this.customRecharge = customRecharge;
    }

    public Integer getSubscribePnGiftScore() {
        return subscribePnGiftScore;
    }

    public void setSubscribePnGiftScore(Integer subscribePnGiftScore) {
        this.subscribePnGiftScore = subscribePnGiftScore;
    }

    public Integer getCardConsumerGrantScore() {
        return cardConsumerGrantScore;
    }

    public void setCardConsumerGrantScore(Integer cardConsumerGrantScore) {
        this.cardConsumerGrantScore = cardConsumerGrantScore;
    }

    public Integer getStoredFunc() {
        return storedFunc;
    }

    public void setStoredFunc(Integer storedFunc) {
        this.storedFunc = storedFunc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getCardCoverChoice() {
        return cardCoverChoice;
    }

    public void setCardCoverChoice(Integer cardCoverChoice) {
        this.cardCoverChoice = cardCoverChoice;
    }

    public String getCardColour() {
        return cardColour;
    }

    /**
     * A null argument stays null. Otherwise characters up to U+0020 are cut from both ends, so "
     * abc " is stored as "abc", and a value made only of spaces becomes an empty string rather
     * than null. Every String setter below follows the same rule.
     */
    public void setCardColour(String cardColour) {
        this.cardColour = cardColour == null ? null : cardColour.trim();
    }

    public String getCardPicture() {
        return cardPicture;
    }

    public void setCardPicture(String cardPicture) {
        this.cardPicture = cardPicture == null ? null : cardPicture.trim();
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        // Because trimming happens on the way in, setting "A" and setting " A " store the same
        // value, and two such beans compare equal on this field.
        this.cardName = cardName == null ? null : cardName.trim();
    }

    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * Only outer whitespace is removed; inner spaces and separators are kept, so "1 23" stays "1
     * 23".
     */
    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber == null ? null : contactNumber.trim();
    }

    public String getCardPrivilegeExplain() {
        return cardPrivilegeExplain;
    }

    public void setCardPrivilegeExplain(String cardPrivilegeExplain) {
        this.cardPrivilegeExplain = cardPrivilegeExplain == null ? null : cardPrivilegeExplain.trim();
    }

    public String getCardUseNotice() {
        return cardUseNotice;
    }

    public void setCardUseNotice(String cardUseNotice) {
        this.cardUseNotice = cardUseNotice == null ? null : cardUseNotice.trim();
    }

    public BigDecimal getGiftScore() {
        return giftScore;
    }

    public void setGiftScore(BigDecimal giftScore) {
        this.giftScore = giftScore;
    }

    public Long getGiftMbrCouponId() {
        return giftMbrCouponId;
    }

    public void setGiftMbrCouponId(Long giftMbrCouponId) {
        this.giftMbrCouponId = giftMbrCouponId;
    }

    public Integer getWxSyncSwitch() {
        return wxSyncSwitch;
    }

    public void setWxSyncSwitch(Integer wxSyncSwitch) {
        this.wxSyncSwitch = wxSyncSwitch;
    }

    public Byte getCountcardEnjoyDiscount() {
        return countcardEnjoyDiscount;
    }

    public void setCountcardEnjoyDiscount(Byte countcardEnjoyDiscount) {
        this.countcardEnjoyDiscount = countcardEnjoyDiscount;
    }

    public String getRechargeRuleExplain() {
        return rechargeRuleExplain;
    }

    public void setRechargeRuleExplain(String rechargeRuleExplain) {
        this.rechargeRuleExplain = rechargeRuleExplain == null ? null : rechargeRuleExplain.trim();
    }

    public Byte getStoredFuncToc() {
        return storedFuncToc;
    }

    public void setStoredFuncToc(Byte storedFuncToc) {
        this.storedFuncToc = storedFuncToc;
    }

    public Byte getComboEnjoyDiscount() {
        return comboEnjoyDiscount;
    }

    public void setComboEnjoyDiscount(Byte comboEnjoyDiscount) {
        this.comboEnjoyDiscount = comboEnjoyDiscount;
    }

    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark == null ? null : mbrLevelEquitiesRemark.trim();
    }

    /**
     * Builds a one-line dump in the form "InMbrConfig [Hash = h, id=5, customRecharge=null, ...]",
     * listing all 23 fields in declaration order and printing unset fields as null. getSimpleName
     * reports the runtime class, so a subclass prints its own name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // Appends the content-based hashCode defined below, not an identity hash. Two equal beans
        // print the same Hash, the number changes whenever any field does, and each toString call
        // recomputes the hash over every field.
        sb.append("Hash = ").append(hashCode());
        sb.append(", id=").append(id);
        sb.append(", customRecharge=").append(customRecharge);
        sb.append(", subscribePnGiftScore=").append(subscribePnGiftScore);
        sb.append(", cardConsumerGrantScore=").append(cardConsumerGrantScore);
        sb.append(", storedFunc=").append(storedFunc);
        // Dates print through Date.toString, which formats in the JVM's default time zone, so the
        // same instant can read differently on hosts set to different zones.
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", merchantId=").append(merchantId);
        sb.append(", cardCoverChoice=").append(cardCoverChoice);
        sb.append(", cardColour=").append(cardColour);
        sb.append(", cardPicture=").append(cardPicture);
        sb.append(", cardName=").append(cardName);
        sb.append(", contactNumber=").append(contactNumber);
        sb.append(", cardPrivilegeExplain=").append(cardPrivilegeExplain);
        sb.append(", cardUseNotice=").append(cardUseNotice);
        // BigDecimal.toString keeps the scale, so 5.00 prints as 5.00, and a negative scale can
        // print in exponent form such as 1E+3.
        sb.append(", giftScore=").append(giftScore);
        sb.append(", giftMbrCouponId=").append(giftMbrCouponId);
        sb.append(", wxSyncSwitch=").append(wxSyncSwitch);
        sb.append(", countcardEnjoyDiscount=").append(countcardEnjoyDiscount);
        sb.append(", rechargeRuleExplain=").append(rechargeRuleExplain);
        sb.append(", storedFuncToc=").append(storedFuncToc);
        sb.append(", comboEnjoyDiscount=").append(comboEnjoyDiscount);
        sb.append(", mbrLevelEquitiesRemark=").append(mbrLevelEquitiesRemark);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns true only when both objects are exactly the same class and all 23 fields match
     * pairwise, with null matching only null.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // InMbrConfig, even with identical fields, and equals stays symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        InMbrConfig other = (InMbrConfig) that;
        // The && chain stops at the first differing field, checked in declaration order starting
        // from id. Keep this list in step with hashCode: a field that is hashed but not compared
        // here would let equal beans hash differently.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getCustomRecharge() == null ? other.getCustomRecharge() == null : this.getCustomRecharge().equals(other.getCustomRecharge()))
            && (this.getSubscribePnGiftScore() == null ? other.getSubscribePnGiftScore() == null : this.getSubscribePnGiftScore().equals(other.getSubscribePnGiftScore()))
            && (this.getCardConsumerGrantScore() == null ? other.getCardConsumerGrantScore() == null : this.getCardConsumerGrantScore().equals(other.getCardConsumerGrantScore()))
            && (this.getStoredFunc() == null ? other.getStoredFunc() == null : this.getStoredFunc().equals(other.getStoredFunc()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()))
            && (this.getMerchantId() == null ? other.getMerchantId() == null : this.getMerchantId().equals(other.getMerchantId()))
            && (this.getCardCoverChoice() == null ? other.getCardCoverChoice() == null : this.getCardCoverChoice().equals(other.getCardCoverChoice()))
            && (this.getCardColour() == null ? other.getCardColour() == null : this.getCardColour().equals(other.getCardColour()))
            && (this.getCardPicture() == null ? other.getCardPicture() == null : this.getCardPicture().equals(other.getCardPicture()))
            && (this.getCardName() == null ? other.getCardName() == null : this.getCardName().equals(other.getCardName()))
            && (this.getContactNumber() == null ? other.getContactNumber() == null : this.getContactNumber().equals(other.getContactNumber()))
            && (this.getCardPrivilegeExplain() == null ? other.getCardPrivilegeExplain() == null : this.getCardPrivilegeExplain().equals(other.getCardPrivilegeExplain()))
            && (this.getCardUseNotice() == null ? other.getCardUseNotice() == null : this.getCardUseNotice().equals(other.getCardUseNotice()))
            && (this.getGiftScore() == null ? other.getGiftScore() == null : this.getGiftScore().equals(other.getGiftScore()))
            && (this.getGiftMbrCouponId() == null ? other.getGiftMbrCouponId() == null : this.getGiftMbrCouponId().equals(other.getGiftMbrCouponId()))
            && (this.getWxSyncSwitch() == null ? other.getWxSyncSwitch() == null : this.getWxSyncSwitch().equals(other.getWxSyncSwitch()))
            && (this.getCountcardEnjoyDiscount() == null ? other.getCountcardEnjoyDiscount() == null : this.getCountcardEnjoyDiscount().equals(other.getCountcardEnjoyDiscount()))
            && (this.getRechargeRuleExplain() == null ? other.getRechargeRuleExplain() == null : this.getRechargeRuleExplain().equals(other.getRechargeRuleExplain()))
            && (this.getStoredFuncToc() == null ? other.getStoredFuncToc() == null : this.getStoredFuncToc().equals(other.getStoredFuncToc()))
            && (this.getComboEnjoyDiscount() == null ? other.getComboEnjoyDiscount() == null : this.getComboEnjoyDiscount().equals(other.getComboEnjoyDiscount()))
            && (this.getMbrLevelEquitiesRemark() == null ? other.getMbrLevelEquitiesRemark() == null : this.getMbrLevelEquitiesRemark().equals(other.getMbrLevelEquitiesRemark()));
    }

    /**
     * Folds each field's hash in declaration order with the 31-multiplier recurrence and uses 0
     * for null. Because it reads exactly the fields equals compares, beans that compare equal
     * always hash equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Starting from 1, a bean whose only non-null field is id = 5L reaches 31 * 1 + 5 = 36
        // after this step, since Long.hashCode(5) is 5. Each later null field then multiplies by
        // 31 and adds 0, and int overflow wraps silently.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getCustomRecharge() == null) ? 0 : getCustomRecharge().hashCode());
        result = prime * result + ((getSubscribePnGiftScore() == null) ? 0 : getSubscribePnGiftScore().hashCode());
        result = prime * result + ((getCardConsumerGrantScore() == null) ? 0 : getCardConsumerGrantScore().hashCode());
        result = prime * result + ((getStoredFunc() == null) ? 0 : getStoredFunc().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        result = prime * result + ((getMerchantId() == null) ? 0 : getMerchantId().hashCode());
        result = prime * result + ((getCardCoverChoice() == null) ? 0 : getCardCoverChoice().hashCode());
        result = prime * result + ((getCardColour() == null) ? 0 : getCardColour().hashCode());
        result = prime * result + ((getCardPicture() == null) ? 0 : getCardPicture().hashCode());
        result = prime * result + ((getCardName() == null) ? 0 : getCardName().hashCode());
        result = prime * result + ((getContactNumber() == null) ? 0 : getContactNumber().hashCode());
        result = prime * result + ((getCardPrivilegeExplain() == null) ? 0 : getCardPrivilegeExplain().hashCode());
        result = prime * result + ((getCardUseNotice() == null) ? 0 : getCardUseNotice().hashCode());
        result = prime * result + ((getGiftScore() == null) ? 0 : getGiftScore().hashCode());
        result = prime * result + ((getGiftMbrCouponId() == null) ? 0 : getGiftMbrCouponId().hashCode());
        result = prime * result + ((getWxSyncSwitch() == null) ? 0 : getWxSyncSwitch().hashCode());
        result = prime * result + ((getCountcardEnjoyDiscount() == null) ? 0 : getCountcardEnjoyDiscount().hashCode());
        result = prime * result + ((getRechargeRuleExplain() == null) ? 0 : getRechargeRuleExplain().hashCode());
        result = prime * result + ((getStoredFuncToc() == null) ? 0 : getStoredFuncToc().hashCode());
        result = prime * result + ((getComboEnjoyDiscount() == null) ? 0 : getComboEnjoyDiscount().hashCode());
        result = prime * result + ((getMbrLevelEquitiesRemark() == null) ? 0 : getMbrLevelEquitiesRemark().hashCode());
        // The result reads every mutable field. A bean changed after being put in a HashSet or
        // used as a HashMap key stays filed under its old hash, so lookups for it miss.
        return result;
    }
}
