/*
 * Member configuration entity for one merchant, holding recharge, points and stored-value switches
 * plus card appearance and gift settings. Three constructors build it at different completeness:
 * two take an existing id and both timestamps, while one builds a new config with no id, sync off
 * and only a create time. The change methods check their input where they validate, set one field
 * and then call the inherited no-arg update(); update with arguments rewrites all card fields and
 * switches WeChat sync off. After construction, only setWxSyncSwitch can set sync to anything
 * other than OFF.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.domain.model.CustomRecharge;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员配置
 */
public class MbrConfig extends Entity<MbrConfigId>{

    /**
     * 商户Id
     */
    private MerchantId merchantId;

    /**
     * 自定义充值设置
     */
    private CustomRecharge customRecharge;

    /**
     * 关注公众号赠送积分
     */
    private Integer subscribePnGiftScore;

    /**
     * 储值功能设置
     */
    private Integer storedFunc;

    /**
     * 刷卡消费赠送积分
     */
    private Integer cardConsumerGrantScore;

    /**
     * 卡券封面选择
     */
    private CardCoverEnum cardCoverChoice;

    /**
     * 背景色
     */
    private String cardColour;

    /**
     * 背景图
     */
    private String cardPicture;

    /**
     * 卡券名称
     */
    private String cardName;

    /**
     * 商户电话
     */
    private String contactNumber;

    /**
     * 卡券特权说明
     */
    private String cardPrivilegeExplain;

    /**
     * 卡券使用须知
     */
    private String cardUseNotice;

    /**
     * 赠送积分
     */
    private BigDecimal giftScore;

    /**
     * 赠送卡券Id
     */
    private MbrCouponId giftMbrCouponId;

    /**
     * 微信会员同步开关
     */
    private SwicthEnum wxSyncSwitch;

    /**
     * Leaves every card field, wxSyncSwitch and storedFunc null, so their getters return null on
     * an object built this way.
     */
    public MbrConfig(MbrConfigId mbrConfigId, MerchantId merchantId, CustomRecharge customRecharge, Integer subscribePnGiftScore, Integer cardConsumerGrantScore, Date createTime, Date updateTime) {
        this.setId(mbrConfigId);
        this.merchantId = merchantId;
        this.customRecharge = customRecharge;
        this.subscribePnGiftScore = subscribePnGiftScore;
        this.cardConsumerGrantScore = cardConsumerGrantScore;
        this.setTimestamp(new Timestamp(createTime, updateTime));
    }

    /**
     * Sets every field except storedFunc, which no constructor sets and which stays null until
     * controlStoredFunc is called.
     */
    public MbrConfig(MbrConfigId mbrConfigId, MerchantId merchantId, CustomRecharge customRecharge, Integer subscribePnGiftScore, Integer cardConsumerGrantScore, CardCoverEnum cardCoverChoice, String cardColour, String cardPicture, String cardName, String contactNumber, String cardPrivilegeExplain, String cardUseNotice, BigDecimal giftScore, MbrCouponId giftMbrCouponId, SwicthEnum wxSyncSwitch, Date createTime, Date updateTime) {
        this.setId(mbrConfigId);
        this.merchantId = merchantId;
        this.customRecharge = customRecharge;
        this.subscribePnGiftScore = subscribePnGiftScore;
        this.cardConsumerGrantScore = cardConsumerGrantScore;
        this.cardCoverChoice = cardCoverChoice;
        this.cardColour = cardColour;
        this.cardPicture = cardPicture;
        this.cardName = cardName;
        this.contactNumber = contactNumber;
        this.cardPrivilegeExplain = cardPrivilegeExplain;
        this.cardUseNotice = cardUseNotice;
        this.giftScore = giftScore;
        this.giftMbrCouponId = giftMbrCouponId;
        this.wxSyncSwitch = wxSyncSwitch;
        this.setTimestamp(new Timestamp(createTime, updateTime));
    }

    /**
     * Has no id; the create time is taken now and the update time left null. wxSyncSwitch starts
     * OFF, while customRecharge, both score switches and storedFunc stay null.
     */
    public MbrConfig(MerchantId merchantId, CardCoverEnum cardCoverChoice, String cardColour, String cardPicture, String cardName, String contactNumber, String cardPrivilegeExplain, String cardUseNotice, BigDecimal giftScore, MbrCouponId giftMbrCouponId) {
        this.merchantId = merchantId;
        this.cardCoverChoice = cardCoverChoice;
        this.cardColour = cardColour;
        this.cardPicture = cardPicture;
        this.cardName = cardName;
        this.contactNumber = contactNumber;
        this.cardPrivilegeExplain = cardPrivilegeExplain;
        this.cardUseNotice = cardUseNotice;
        this.giftScore = giftScore;
        this.giftMbrCouponId = giftMbrCouponId;
        this.wxSyncSwitch = SwicthEnum.OFF;
        this.setTimestamp(new Timestamp(new Date(), null));
    }

    /**
     * Replaces all nine card fields together, so nothing is kept from before and passing null
     * clears a field. Every call turns WeChat sync OFF, and unlike the change methods it does not
     * call the inherited no-arg update().
     */
    public void update(CardCoverEnum cardCoverChoice, String cardColour, String cardPicture, String cardName, String contactNumber, String cardPrivilegeExplain, String cardUseNotice, BigDecimal giftScore, MbrCouponId giftMbrCouponId) {
        this.cardCoverChoice = cardCoverChoice;
        this.cardColour = cardColour;
        this.cardPicture = cardPicture;
        this.cardName = cardName;
        this.contactNumber = contactNumber;
        this.cardPrivilegeExplain = cardPrivilegeExplain;
        this.cardUseNotice = cardUseNotice;
        this.giftScore = giftScore;
        this.giftMbrCouponId = giftMbrCouponId;
        this.wxSyncSwitch = SwicthEnum.OFF;
    }

    /**
     * Needed to turn sync back on, since update with arguments resets it to OFF each time.
     */
    public void setWxSyncSwitch(SwicthEnum wxSyncSwitch) {
        this.wxSyncSwitch = wxSyncSwitch;
    }

    public void onCustomStored() {
        this.customRecharge = CustomRecharge.OPEND;
        this.update();
    }

    public void offCustomStored() {
        this.customRecharge = CustomRecharge.CLOSE;
        this.update();
    }

    /**
     * Stores whatever value it receives, null included, then calls the inherited update() like
     * onCustomStored and offCustomStored.
     */
    public void changeCustomStored(CustomRecharge custom){
        this.customRecharge = custom;
        this.update();
    }

    /**
     * Accepts only 0 or 1; a value such as 2 throws IllegalArgumentException before the field or
     * update() is touched. A null value fails with NullPointerException when unboxed for the
     * comparison.
     */
    public void changeCardConsumerGrantScore(Integer value) {
        if(1 == value || 0 == value) {
            this.cardConsumerGrantScore = value;
        }else{
            throw new IllegalArgumentException("该值只支持0和1");
        }
        this.update();
    }

    /**
     * Zero and positive values pass; -1 throws IllegalArgumentException and keeps the old value. A
     * null value fails on unboxing.
     */
    public void changeSubscribePnGiftScore(Integer value) {
        if(0 <= value) {
            this.subscribePnGiftScore = value;
        }else{
            throw new IllegalArgumentException("该值不能小于0");
        }
        this.update();
    }


    public void controlStoredFunc(Integer status){

        // Normalises to 1 or 0: status 1 gives 1, any other number such as 2 or -1 gives 0, and a
        // null status throws NullPointerException on unboxing.
        this.storedFunc = 1 == status? 1 : 0;
        this.update();
    }

    public MerchantId getMerchantId() {
        return merchantId;
    }

    public CustomRecharge getCustomRecharge() {
        return customRecharge;
    }

    public Integer getSubscribePnGiftScore() {
        return subscribePnGiftScore;
    }

    public Integer getStoredFunc() {
        return storedFunc;
    }

    public Integer getCardConsumerGrantScore() {
        return cardConsumerGrantScore;
    }

    public CardCoverEnum getCardCoverChoice() {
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

    public MbrCouponId getGiftMbrCouponId() {
        return giftMbrCouponId;
    }

    public SwicthEnum getWxSyncSwitch() {
        return wxSyncSwitch;
    }
}
