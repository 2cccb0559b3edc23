/*
 * Request body for registering a member from a business-side terminal. It carries profile fields,
 * optional starting balance and points, and face data with its image URL, face id and openId.
 * Defaults are set at field initialization: female sex, no member level, payment verification on,
 * and a terminal type of -1. These values stay unless the client supplies other ones. Bean
 * validation requires a non-blank mobile number of exactly 11 characters, and it requires that
 * payment verification is not null.
 */
package com.brivitra.member.manager.client.web.basic.request;

import com.brivitra.member.business.common.Const;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiParam;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@ApiModel(value = "注册会员(双屏机b端/青蛙)参数")
public class CreateMemberOfBusinessRequest {
    @ApiModelProperty(value = "会员姓名")
    private String name;
    /**
     * Defaults to 1, which means female according to the property text, when the body omits the
     * field.
     */
    @ApiModelProperty(value = "会员性别: 0:男，1：女; 默认：1")
    private Byte sex = (byte) 1;
    @ApiModelProperty(value = "会员手机号")
    @Length(min = 11,max = 11,message = "{mobilePhone.size}")
    @NotBlank(message = "手机号不能为空")
    private String mobile;
    @ApiModelProperty(value = "会员生日")
    private Date birthday;
    @ApiModelProperty(value = "会员等级")
    @ApiParam(name = "会员等级", defaultValue = "0")
    private Long mbrLevelId = Const.NONE_MBR_LEVEL;
    @ApiModelProperty(value = "验证码")
    private String verifyCode;
    @ApiModelProperty(value = "会员卡支付验证 0：否 1：是; 默认：1")
    @NotNull(message = "请开启会员卡支付验证")
    private Integer payVerify = 1;
    @ApiModelProperty(value = "账户可用余额")
    private BigDecimal availableBalance;
    @ApiModelProperty(value = "账户可用积分")
    private Long availableScore;
    @ApiModelProperty(value = "人脸图片base64编码")
    private String base64Data;
    @ApiModelProperty(value = "imageUrl,ai人脸采集接口返回")
    private String imageUrl;
    @ApiModelProperty(value = "faceId,ai人脸采集接口返回")
    private String faceId;
    @ApiModelProperty(value = "openId,微信刷脸付返回")
    private String openId;
    /**
     * A primitive byte, so it can never be null. When the body omits it, it stays -1, which the
     * property text lists as the default next to 16 and 17.
     */
    @ApiModelProperty(value = "注册终端来源,16/双屏机,17/青蛙,默认-1")
    private byte terminalType = -1;

    public String getName() {
        return name;
    }

    public Byte getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Long getMbrLevelId() {
        return mbrLevelId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public Integer getPayVerify() {
        return payVerify;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public Long getAvailableScore() {
        return availableScore;
    }

    public String getBase64Data() {
        return base64Data;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getOpenId() {
        return openId;
    }

    public byte getTerminalType() {
        return terminalType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setMbrLevelId(Long mbrLevelId) {
        this.mbrLevelId = mbrLevelId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPayVerify(Integer payVerify) {
        this.payVerify = payVerify;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setTerminalType(byte terminalType) {
        this.terminalType = terminalType;
    }
}
