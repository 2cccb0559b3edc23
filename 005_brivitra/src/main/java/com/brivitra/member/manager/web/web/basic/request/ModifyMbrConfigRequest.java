/*
 * Carries an edit of one member card's base settings: its id, cover choice with a colour code or
 * picture URL, name, contact number, privilege and usage texts, and a gift score and coupon
 * number. All checks come from Bean Validation annotations, so they apply only when the object is
 * validated. Braced messages are looked up as message keys.
 */
package com.brivitra.member.manager.web.web.basic.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@ApiModel
public class ModifyMbrConfigRequest {

	/**
	 * Must be non-null, and names the card configuration that the edit applies to.
	 */
	@ApiModelProperty(value = "会员卡基础信息id", name = "cardCoverChoice", required = true)
	@NotNull(message = "{member.id.null}")
	private Long mbrConfigId;
	
	/**
	 * Required, but no range is enforced. The description lists 1 for a platform colour and 2 for
	 * a custom picture, and nothing here ties cardColour or cardPicture to the chosen value.
	 */
	@ApiModelProperty(value = "会员卡背景色（1微信平台背景色，2自定义图片）", name = "cardCoverChoice", required = true)
	@NotNull(message = "{cardCoverChoice.null}")
	private Integer cardCoverChoice;

	@ApiModelProperty(value = "选取微信平台背景色时，传入色号", name = "cardColour")
	private String cardColour;

	@ApiModelProperty(value = "选择自定义图片时，传入图片URL", name = "cardPicture")
	private String cardPicture;

	@ApiModelProperty(value = "会员卡名称", name = "cardName")
	@NotNull
	@Length(min = 0, max = 9  , message = "{cardName.limit}")
	private String cardName;

	@ApiModelProperty(value = "联系电话", name = "contactNumber")
	private String contactNumber;

	/**
	 * Only null is rejected, so empty or blank text passes this check.
	 */
	@ApiModelProperty(value = "会员卡特权说明", name = "cardPrivilegeExplain", required = true)
	@NotNull(message = "{cardPrivilegeExplain.null}")
	private String cardPrivilegeExplain;

	@ApiModelProperty(value = "会员卡使用须知", name = "cardUseNotice")
	private String cardUseNotice;

	/**
	 * Kept as text, with no format or numeric check here.
	 */
	@ApiModelProperty(value = "赠送积分数量", name = "giftScore")
	private String giftScore;

	@ApiModelProperty(value = "赠送卡券号", name = "giftCouponNumber")
	private String giftCouponNumber;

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

	
	
	

	
}
