/*
 * Describes one gift a member redeemed with points: the rule and gift names, the points spent, and
 * the claim code, claim state and claim time, along with when the exchange took place.
 */
package com.brivitra.member.manager.web.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 会员积分兑换礼品明细
 */
@ApiModel
@Data
public class MemberScoreGiftResponse {

    @ApiModelProperty(value = "兑换记录id", name = "id")
    private Long id;

    @ApiModelProperty(value = "规则名称", name = "ruleName")
    private String ruleName;

    @ApiModelProperty(value = "礼品名称", name = "goodsName")
    private String goodsName;

    @ApiModelProperty(value = "兑换积分", name = "score")
    private Long score;

    @ApiModelProperty(value = "领取码", name = "claimCode")
    private String claimCode;

    @ApiModelProperty(value = "领取状态", name = "claimStatus")
    private Integer claimStatus;

    /**
     * Separate from createTime: createTime is when the exchange happened, and claimTime is when
     * the gift was collected.
     */
    @ApiModelProperty(value = "领取时间", name = "claimTime")
    private Date claimTime;

    @ApiModelProperty(value = "兑换时间", name = "createTime")
    private Date createTime;
}
