/*
 * Carries a merchant's member-card settings to web clients as a plain bean: each field has a
 * hand-written getter and setter with no checks, and Lombok adds only toString. Because equals and
 * hashCode are not generated, two instances holding the same values compare as different objects,
 * unlike the @Data responses beside it.
 */
package com.brivitra.member.manager.client.web.basic.response;

import lombok.ToString;

import java.math.BigDecimal;

/**
 * The generated toString prints every field, including contactNumber and the long text fields, so
 * logging an instance writes all of them out.
 */
@ToString
public class MbrConfigResponse {
    /**
     * Every field uses a wrapper type, so any of them can be null when it was never set; callers
     * must check for null before unboxing.
     */
    private Long id;
    /**
     * This flag and comboEnjoyDiscount and countcardEnjoyDiscount use Byte, while storedFunc,
     * cardCoverChoice and wxSyncSwitch use Integer; keep each type when mapping, since a Byte and
     * an Integer holding the same number are never equal through equals.
     */
    private Byte customRecharge;
    private Integer subscribePnGiftScore;
    private Integer cardConsumerGrantScore;
    private Integer storedFunc;
    private Long merchantId;
    private Integer cardCoverChoice;
    private String cardColour;
    private String cardPicture;
    private String cardName;
    private String contactNumber;
    private String cardPrivilegeExplain;
    private String cardUseNotice;
    /**
     * giftScore is the only BigDecimal score; subscribePnGiftScore and cardConsumerGrantScore are
     * Integer, so converting between them can drop a fraction, for example 2.5 becomes 2 through
     * intValue.
     */
    private BigDecimal giftScore;
    private Long giftMbrCouponId;
    private Integer wxSyncSwitch;
    private Byte comboEnjoyDiscount;
    private Byte countcardEnjoyDiscount;

    private String mbrLevelEquitiesRemark;
    private String rechargeRuleExplain;

    /**
     * Getters hand back the stored reference itself, so a caller that gets giftScore shares that
     * object; BigDecimal is immutable, so sharing it cannot change this bean.
     */
    public Long getId() {
        return id;
    }

    public Byte getCustomRecharge() {
        return customRecharge;
    }

    public Integer getSubscribePnGiftScore() {
        return subscribePnGiftScore;
    }

    public Integer getCardConsumerGrantScore() {
        return cardConsumerGrantScore;
    }

    public Integer getStoredFunc() {
        return storedFunc;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Integer getCardCoverChoice() {
        return cardCoverChoice;
    }

    public String getCardColour() {
        return cardColour;
    }

    public String getCardPicture() {
        return cardPicture;
    }

    public String getCardName() {
        return cardName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCardPrivilegeExplain() {
        return cardPrivilegeExplain;
    }

    public String getCardUseNotice() {
        return cardUseNotice;
    }

    public BigDecimal getGiftScore() {
        return giftScore;
    }

    public Long getGiftMbrCouponId() {
        return giftMbrCouponId;
    }

    public Integer getWxSyncSwitch() {
        return wxSyncSwitch;
    }

    public Byte getComboEnjoyDiscount() {
        return comboEnjoyDiscount;
    }

    public Byte getCountcardEnjoyDiscount() {
        return countcardEnjoyDiscount;
    }

    public String getMbrLevelEquitiesRemark() {
        return mbrLevelEquitiesRemark;
    }

    public String getRechargeRuleExplain() {
        return rechargeRuleExplain;
    }

    /**
     * Setters store whatever they receive, null included, and check no range or format, so any
     * rule on these values has to be enforced before the bean is filled.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setCustomRecharge(Byte customRecharge) {
        this.customRecharge = customRecharge;
    }

    public void setSubscribePnGiftScore(Integer subscribePnGiftScore) {
        this.subscribePnGiftScore = subscribePnGiftScore;
    }

    public void setCardConsumerGrantScore(Integer cardConsumerGrantScore) {
        this.cardConsumerGrantScore = cardConsumerGrantScore;
    }

    public void setStoredFunc(Integer storedFunc) {
        this.storedFunc = storedFunc;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setCardCoverChoice(Integer cardCoverChoice) {
        this.cardCoverChoice = cardCoverChoice;
    }

    public void setCardColour(String cardColour) {
        this.cardColour = cardColour;
    }

    public void setCardPicture(String cardPicture) {
        this.cardPicture = cardPicture;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCardPrivilegeExplain(String cardPrivilegeExplain) {
        this.cardPrivilegeExplain = cardPrivilegeExplain;
    }

    public void setCardUseNotice(String cardUseNotice) {
        this.cardUseNotice = cardUseNotice;
    }

    public void setGiftScore(BigDecimal giftScore) {
        this.giftScore = giftScore;
    }

    public void setGiftMbrCouponId(Long giftMbrCouponId) {
        this.giftMbrCouponId = giftMbrCouponId;
    }

    public void setWxSyncSwitch(Integer wxSyncSwitch) {
        this.wxSyncSwitch = wxSyncSwitch;
    }

    public void setComboEnjoyDiscount(Byte comboEnjoyDiscount) {
        this.comboEnjoyDiscount = comboEnjoyDiscount;
    }

    public void setCountcardEnjoyDiscount(Byte countcardEnjoyDiscount) {
        this.countcardEnjoyDiscount = countcardEnjoyDiscount;
    }

    public void setMbrLevelEquitiesRemark(String mbrLevelEquitiesRemark) {
        this.mbrLevelEquitiesRemark = mbrLevelEquitiesRemark;
    }

    public void setRechargeRuleExplain(String rechargeRuleExplain) {
        this.rechargeRuleExplain = rechargeRuleExplain;
    }
}
