/*
 * Holds one member's detail as a merchant sees it: identity, level, points, stored-value totals,
 * consumption stats and registration origin. Coded or id fields travel with a name: sex with
 * sexText, mbrLevelId with memberLevel, registerTerminalType with its text, and registerStoreId
 * and registerStoreUserId with their names.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 商户查看的会员详情
 */
@ApiModel
@Data
public class MemberDetailForMerchantResponse {

    @ApiModelProperty(value = "会员id", name = "memberId")
    private Long memberId;

    @ApiModelProperty(value = "会员卡号", name = "memberCardNum")
    private String memberCardNum;

    @ApiModelProperty(value = "会员名称", name = "name")
    private String name;

    @ApiModelProperty(value = "手机号", name = "mobile")
    private String mobile;

    @ApiModelProperty(value = "性别", name = "sex")
    private Byte sex;

    @ApiModelProperty(value = "性别", name = "sexText")
    private String sexText;

    @ApiModelProperty(value = "生日", name = "birthday")
    private Date birthday;

    @ApiModelProperty(value = "头像", name = "headimgurl")
    private String headimgurl;

    @ApiModelProperty(value = "会员等级id", name = "mbrLevelId")
    private Long mbrLevelId;

    @ApiModelProperty(value = "会员等级", name = "memberLevel")
    private String memberLevel;

    /**
     * Points are whole numbers held as Long, while the money fields below use BigDecimal.
     */
    @ApiModelProperty(value = "可用积分", name = "availableScore")
    private Long availableScore;

    @ApiModelProperty(value = "累计积分", name = "totalScore")
    private Long totalScore;

    /**
     * Current stored-value balance; totalRechargeBalance and totalGiveBalance keep recharged and
     * gifted money apart.
     */
    @ApiModelProperty(value = "储值余额", name = "availableBalance")
    private BigDecimal availableBalance;

    @ApiModelProperty(value = "累计充值金额", name = "totalRechargeBalance")
    private BigDecimal totalRechargeBalance;

    @ApiModelProperty(value = "累计赠送金额", name = "totalGiveBalance")
    private BigDecimal totalGiveBalance;

    @ApiModelProperty(value = "累计消费次数", name = "totalConsumeCount")
    private Integer totalConsumeCount;

    @ApiModelProperty(value = "最近消费时间", name = "lastConsumeTime")
    private Date lastConsumeTime;

    @ApiModelProperty(value = "入会时间", name = "registerTime")
    private Date registerTime;

    @ApiModelProperty(value = "入会终端", name = "registerTerminalType")
    private Byte registerTerminalType;

    /**
     * Display text for registerTerminalType; the two fields share the label 入会终端.
     */
    @ApiModelProperty(value = "入会终端", name = "registerTerminalTypeText")
    private String registerTerminalTypeText;

    @ApiModelProperty(value = "入会门店id", name = "registerStoreId")
    private Long registerStoreId;

    @ApiModelProperty(value = "入会门店", name = "registerStoreName")
    private String registerStoreName;

    /**
     * Id of the clerk who entered the member; registerStoreUserName carries that clerk's name.
     */
    @ApiModelProperty(value = "录入店员id", name = "registerStoreUserId")
    private Long registerStoreUserId;

    @ApiModelProperty(value = "录入店员", name = "registerStoreUserName")
    private String registerStoreUserName;
}
