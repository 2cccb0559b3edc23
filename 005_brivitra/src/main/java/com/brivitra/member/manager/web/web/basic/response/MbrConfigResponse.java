/*
 * Carries a membership card's configuration out to API clients as a plain bean: cover choice with
 * its colour or picture, card name, contact number, privilege and usage texts, and gifted points
 * and coupon. The Swagger annotations only describe each field in generated API documentation and
 * do not change the values held. Each setter stores its argument as given and each getter returns
 * it, so no field is validated, defaulted or checked against another.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Marks the class for Swagger model scanning so its annotated fields appear as a response schema
 * in the API docs.
 */
@ApiModel
public class MbrConfigResponse {
    @ApiModelProperty(value = "会员卡基础信息id", name = "cardCoverChoice")
    private Long mbrConfigId;

    /**
     * Nothing here ties cardColour or cardPicture to this code, so a response may hold a colour, a
     * picture, both or neither whatever choice is set.
     */
    @ApiModelProperty(value = "会员卡背景色（0:未选择,1微信平台背景色，2自定义图片）", name = "cardCoverChoice")
    private Integer cardCoverChoice;

    @ApiModelProperty(value = "选取微信平台背景色时，传入色号", name = "cardColour")
    private String cardColour;

    @ApiModelProperty(value = "选择自定义图片时，传入图片URL", name = "cardPicture")
    private String cardPicture;

    @ApiModelProperty(value = "会员卡名称", name = "cardName")
    private String cardName;

    @ApiModelProperty(value = "联系电话", name = "contactNumber")
    private String contactNumber;

    /**
     * required = true only affects the documentation, since setCardPrivilegeExplain accepts null
     * like every other setter.
     */
    @ApiModelProperty(value = "会员卡特权说明",required = true, name = "cardPrivilegeExplain")
    private String cardPrivilegeExplain;

    @ApiModelProperty(value = "会员卡使用须知", name = "cardUseNotice")
    private String cardUseNotice;

    /**
     * Held as text rather than a number, so any arithmetic on the gifted points must parse it
     * first.
     */
    @ApiModelProperty(value = "赠送积分数量", name = "giftScore")
    private String giftScore;


    @ApiModelProperty(value = "赠送优惠券券号", name = "giftMbrCouponName")
    private String giftCouponNumber;

    @ApiModelProperty(value = "赠送优惠券名称", name = "giftMbrCouponName")
    private String giftMbrCouponName;

    /**
     * Setters assign directly with no null or range check, so values such as a cover choice
     * outside 0 to 2 pass straight through.
     */
    public void setMbrConfigId(Long mbrConfigId) {
        this.mbrConfigId = mbrConfigId;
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

    public void setGiftScore(String giftScore) {
        this.giftScore = giftScore;
    }

    public void setGiftCouponNumber(String giftCouponNumber) {
        this.giftCouponNumber = giftCouponNumber;
    }

    public void setGiftMbrCouponName(String giftMbrCouponName) {
        this.giftMbrCouponName = giftMbrCouponName;
    }

    public Long getMbrConfigId() {
        return mbrConfigId;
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

    public String getGiftScore() {
        return giftScore;
    }

    public String getGiftCouponNumber() {
        return giftCouponNumber;
    }

    public String getGiftMbrCouponName() {
        return giftMbrCouponName;
    }
}
