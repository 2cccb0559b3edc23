/*
 * Response shape of the member centre's personal info: identity, profile, account totals, level,
 * pay-verification flag and face enrolment state. Lombok's @Data makes the getters that Jackson
 * uses to serialize each field.
 */
package com.brivitra.member.h5.basic.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员中心个人信息; the member fields are copied by name from MemberDetailDTO.
 */
@Data
@ApiModel("会员信息(H5)")
public class MemberInfoResponse {

    @ApiModelProperty("会员id")
    private Long memberId;

    @ApiModelProperty("所属商户ID")
    private Long merchantId;

    @ApiModelProperty("会员卡号")
    private String memberCardNum;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("手机号")
    private String mobile;

    @ApiModelProperty(value = "性别，0 - 男， 1 - 女", allowableValues = "0,1")
    private Byte sex;

    /**
     * sexText is the readable label for sex and is a separate field, so the two must be kept
     * consistent.
     */
    @ApiModelProperty("性别 中文")
    private String sexText;

    @ApiModelProperty("生日")
    private Date birthday;

    @ApiModelProperty("头像的url")
    private String headimgurl;

    @ApiModelProperty("可用积分")
    private Long availableScore;

    /**
     * The balance is a BigDecimal, so money keeps its exact decimal places, unlike the Long score.
     */
    @ApiModelProperty("储值余额")
    private BigDecimal availableBalance;

    @ApiModelProperty("可用优惠券数量")
    private Integer availableCouponAmount;

    @ApiModelProperty("会员次卡数量（可使用）")
    private Integer availableCountcardCount;

    @ApiModelProperty("会员等级id")
    private Long mbrLevelId;

    @ApiModelProperty("会员等级名称")
    private String memberLevel;

    @ApiModelProperty("会员等级权益")
    private BigDecimal memberLevelEquities;

    @ApiModelProperty("会员等级url")
    private String memberLevelUrl;

    /**
     * payVerify is an Integer flag holding 0 or 1, not a Boolean, so clients compare it against
     * numbers.
     */
    @ApiModelProperty("会员卡支付验证 0：否 1：是")
    private Integer payVerify;

    @ApiModelProperty("注册时间")
    private Date registerTime;

    @ApiModelProperty("H5域名")
    private String h5Domain;

    @ApiModelProperty("微信会员卡id")
    private String wxCardId;

    /**
     * As a Boolean wrapper, hasFace can serialize as null when unset, which differs from false.
     */
    @ApiModelProperty("是否已录入人脸")
    private Boolean hasFace;

    @ApiModelProperty("人脸图片")
    private String faceImg;
}
