/*
 * Invitation activity as shown to a member: its window and status, the reward rule, and the
 * rewards for the inviter and the invited.
 */
package com.brivitra.member.h5.invitation.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
@ApiModel("邀请有礼活动")
public class MbrInvitationActivityResponse {

    @ApiModelProperty("活动id")
    private Long id;

    @ApiModelProperty("商户id")
    private Long merchantId;

    @ApiModelProperty("活动标题")
    private String title;

    @ApiModelProperty("活动开始时间")
    private Date startTime;

    @ApiModelProperty("活动结束时间")
    private Date endTime;

    /**
     * Status codes: 0 not started, 1 running, 2 ended.
     */
    @ApiModelProperty("活动状态 0 未开始 1 进行中 2 已结束")
    private Byte status;

    /**
     * Rewards are granted on registering (1) or on topping up (2).
     */
    @ApiModelProperty("奖励领取规则 1 注册 2 充值")
    private Byte gainRuleType;

    @ApiModelProperty("邀请人名称")
    private String mbrName;

    @ApiModelProperty("邀请人奖励")
    private ActivityReward recommendReward;

    @ApiModelProperty("被邀请人奖励")
    private ActivityReward invitedReward;

    /**
     * Used for both the inviter's and the invited member's reward. For coupons, content holds the
     * face value.
     */
    @Data
    public static class ActivityReward {

        @ApiModelProperty("奖励类型")
        private Byte type;

        @ApiModelProperty("奖励内容(卡券为面额)")
        private String content;
    }
}
