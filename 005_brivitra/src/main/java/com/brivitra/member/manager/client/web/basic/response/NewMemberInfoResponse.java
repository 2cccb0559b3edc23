/*
 * Member profile found by phone number, with score, stored-value balance, registration time and
 * last account update, exposed through Lombok-generated accessors for JSON serialization.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 按手机号查到的会员信息
 */
@Data
@ApiModel("会员信息")
public class NewMemberInfoResponse {

    @ApiModelProperty("会员id")
    private Long id;

    @ApiModelProperty("会员卡号")
    private String memberCardNum;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("手机号")
    private String mobile;

    /**
     * Byte rather than boolean so that null can mean unset; allowableValues only documents 0 and 1
     * in Swagger and does not reject other values.
     */
    @ApiModelProperty(value = "性别，0 - 男， 1 - 女", allowableValues = "0,1")
    private Byte sex;

    @ApiModelProperty("生日")
    private Date birthday;

    @ApiModelProperty("头像的url")
    private String headimgurl;

    @ApiModelProperty("可用积分")
    private Long availableScore;

    /**
     * BigDecimal keeps the stored-value balance exact in decimal, which double would not.
     */
    @ApiModelProperty("储值余额")
    private BigDecimal availableBalance;

    @ApiModelProperty("注册时间")
    private Date registerTime;

    @ApiModelProperty("账户最后更新时间")
    private Date lastUpdateTime;
}
