/*
 * Holds one member's profile as returned after face recognition: identity, contact, card, points,
 * balance, level and face data, plus gifts granted on card opening. The class has only plain
 * fields with a getter and setter each. The setters store values as given, with no checks or
 * copies. Because equals and hashCode are not overridden, two instances compare equal only when
 * they are the same object.
 */
package com.brivitra.member.manager.client.web.basic.response.aiface;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @description: 会员信息
 **/

@ApiModel("会员信息")
public class MemberInfoResponse {

    /**
     * Wrapper types are used throughout, so any field, including this id, stays null until its
     * setter is called.
     */
    @ApiModelProperty("会员id")
    private Long memberId;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("手机号")
    private String mobile;

    /**
     * The annotation allows only 0 or 1, but that is documentation only; setSex accepts any Byte,
     * including null.
     */
    @ApiModelProperty(value = "性别，0 - 男， 1 - 女", allowableValues = "0,1")
    private Byte sex;

    @ApiModelProperty(value = "会员卡号")
    private String memberCardNum;

    @ApiModelProperty(value = "可用积分")
    private Long availableScore;

    /**
     * Money amounts use BigDecimal, so their scale is kept as set; 5.0 and 5.00 are distinct
     * values to BigDecimal.equals.
     */
    @ApiModelProperty(value = "储值余额")
    private BigDecimal availableBalance;

    @ApiModelProperty(value = "所属商户ID")
    private Long merchantId;

    /**
     * Stored as a java.util.Date; how it appears on the wire, as a timestamp or otherwise, is left
     * to whatever serializes this object.
     */
    @ApiModelProperty(value = "生日，时间戳格式")
    private Date birthday;

    @ApiModelProperty(value = "注册日期，时间戳格式")
    private Date registerTime;

    @ApiModelProperty(value = "头像的url")
    private String headimgurl;

    @ApiModelProperty(value = "卡券列表数量")
    private Integer couponSize;

    /**
     * The face fields are plain strings with no format enforced by this class.
     */
    @ApiModelProperty("人脸编号")
    private String faceId;
    @ApiModelProperty("人脸图片")
    private String faceImage;

    /**
     * Counts of usable count cards and of coupons are Integers, so null means unset rather than
     * zero.
     */
    @ApiModelProperty(value = "会员次卡数量（可使用）")
    private Integer availableCountcardCount;

    @ApiModelProperty("会员等级id")
    private Long memberLevelId;

    @ApiModelProperty("会员等级名称")
    private String memberLevel;

    /**
     * Level equities are a decimal value, separate from the level id, name and image url fields
     * that describe the same level.
     */
    @ApiModelProperty("会员等级权益")
    private BigDecimal memberLevelEquities;

    @ApiModelProperty("会员等级url")
    private String memberLevelUrl;

    /**
     * The two card-opening gift fields have their accessors after the level ones but behave like
     * every other property.
     */
    @ApiModelProperty("开卡赠送的会员优惠券id")
    private Long mbrHasCouponId;

    @ApiModelProperty("开卡赠送积分")
    private Long mbrGiftScore;

    public Long getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public Byte getSex() {
        return sex;
    }

    public String getMemberCardNum() {
        return memberCardNum;
    }

    public Long getAvailableScore() {
        return availableScore;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public Integer getCouponSize() {
        return couponSize;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public Integer getAvailableCountcardCount() {
        return availableCountcardCount;
    }

    public Long getMemberLevelId() {
        return memberLevelId;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public BigDecimal getMemberLevelEquities() {
        return memberLevelEquities;
    }

    public String getMemberLevelUrl() {
        return memberLevelUrl;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public void setMemberCardNum(String memberCardNum) {
        this.memberCardNum = memberCardNum;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Stores the caller's Date reference itself, so later changes to that Date object show through
     * getBirthday; setRegisterTime behaves the same.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setCouponSize(Integer couponSize) {
        this.couponSize = couponSize;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public void setAvailableCountcardCount(Integer availableCountcardCount) {
        this.availableCountcardCount = availableCountcardCount;
    }

    public void setMemberLevelId(Long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMemberLevelEquities(BigDecimal memberLevelEquities) {
        this.memberLevelEquities = memberLevelEquities;
    }

    public void setMemberLevelUrl(String memberLevelUrl) {
        this.memberLevelUrl = memberLevelUrl;
    }

    public Long getMbrHasCouponId() {
        return mbrHasCouponId;
    }

    public void setMbrHasCouponId(Long mbrHasCouponId) {
        this.mbrHasCouponId = mbrHasCouponId;
    }

    public Long getMbrGiftScore() {
        return mbrGiftScore;
    }

    public void setMbrGiftScore(Long mbrGiftScore) {
        this.mbrGiftScore = mbrGiftScore;
    }
}
