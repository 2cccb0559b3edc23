/*
 * A top-up rule shown to members: the amount paid, what kind of gift it brings, and the gift's
 * value.
 */
package com.brivitra.member.h5.stored.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 充值规则; amounts are plain strings without trailing zeros.
 */
@Data
@ApiModel("充值规则")
public class StoredRulesListResponse {

    @ApiModelProperty("充值规则id")
    private Long id;

    @ApiModelProperty("规则名称")
    private String name;

    @ApiModelProperty("充值金额")
    private String amount;

    /**
     * giftType chooses which gift field applies: score, amount, or coupon. -1 is a custom gift.
     */
    @ApiModelProperty("赠送类型: -1 自定义 0 赠送积分 1 赠送金额 2 赠送卡券")
    private Integer giftType;

    /**
     * Amounts are strings, so formatting is done before the reply is sent.
     */
    @ApiModelProperty("赠送积分")
    private String giftScore;

    @ApiModelProperty("赠送金额")
    private String giftAmount;

    @ApiModelProperty("赠送卡券编号")
    private String couponNumber;

    @ApiModelProperty("赠送卡券")
    private String giftCoupon;

    @ApiModelProperty("是否置顶")
    private Byte top;
}
