/*
 * Tells the pay page who is paying: login and membership flags and, per the field docs,
 * member-only data (ID, points, stored balance, held coupons), plus level name, level benefit,
 * avatar and mobile. A new instance reads as a logged-out non-member stamped with the current
 * server time.
 */
package com.brivitra.member.h5.stored.web.response;

import com.brivitra.member.h5.coupon.web.response.MbrHasCouponResponse;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
@ApiModel
public class PayMbrInfoResponse {

    /**
     * Lombok names this primitive's accessors isMember() and setMember(), dropping the is prefix
     * from the setter; isLogin follows the same rule.
     */
    @ApiModelProperty(value = "是否是会员",required = true,dataType = "Boolean",example = "true")
    private boolean isMember = false;

    @ApiModelProperty(value = "是否登录",required = true,dataType = "Boolean",example = "true")
    private boolean isLogin = false;

    @ApiModelProperty(value = "会员ID,isMember为true时有值",dataType = "Long",example = "25")
    private Long memberId;

    @ApiModelProperty(value = "会员积分,isMember为true时有值",dataType = "Long",example = "10600")
    private Long availableScore;

    @ApiModelProperty(value = "会员储值余额,isMember为true时有值",dataType = "BigDecimal",example = "1005.55")
    private BigDecimal availableBalance;

    @ApiModelProperty(value = "会员领取的卡券列表,isMember为true时有值")
    List<MbrHasCouponResponse> mbrHasCouponList;

    /**
     * Stamped when the object is constructed, not when it is serialized.
     */
    @ApiModelProperty(value = "服务器当前时间",required = true)
    private Date currentTime = new Date();

    @ApiModelProperty(value = "会员等级名称")
    private String memberLevel;

    @ApiModelProperty(value = "会员等级权益")
    private BigDecimal memberLevelEquities;

    @ApiModelProperty(value = "用户头像")
    private String headimgurl;

    @ApiModelProperty(value = "会员手机号码")
    private String mobile;

}
