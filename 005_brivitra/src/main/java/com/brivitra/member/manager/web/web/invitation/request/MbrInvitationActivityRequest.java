/*
 * Carries the create or edit of an invitation-reward activity, with one reward rule for the
 * inviter and one for the invitee, each held in the nested RewardRule type. Bean Validation groups
 * decide which checks run. Under Insert the ids may be absent, while under Update the activity id
 * and each rule id are also required. @Valid on both reward fields makes validation step into the
 * nested rules with the same group, so a rule that lacks its type or reward type fails the whole
 * request.
 */
package com.brivitra.member.manager.web.web.invitation.request;

import com.brivitra.member.business.common.validation.Insert;
import com.brivitra.member.business.common.validation.Update;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 新增、修改邀请有礼活动
 */
@ApiModel(value = "邀请有礼活动")
@Data
public class MbrInvitationActivityRequest {

    @ApiModelProperty(value = "活动ID，修改时必填")
    @NotNull(message = "活动ID不能为空", groups = Update.class)
    private Long id;

    @ApiModelProperty(value = "活动标题", required = true)
    @NotBlank(message = "活动标题不能为空", groups = {Insert.class, Update.class})
    private String title;

    /**
     * Parsed from JSON as a date only in UTC+8, so the stored time is midnight of that day in that
     * zone; the same holds for endTime.
     */
    @ApiModelProperty(value = "活动开始时间,格式：yyyy-MM-dd", required = true, example = "2019-05-01")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @NotNull(message = "活动开始时间不能为空", groups = {Insert.class, Update.class})
    private Date startTime;

    @ApiModelProperty(value = "活动结束时间,格式：yyyy-MM-dd", required = true, example = "2019-05-31")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @NotNull(message = "活动结束时间不能为空", groups = {Insert.class, Update.class})
    private Date endTime;

    /**
     * Required under both groups and limited to no range here, so a code other than the two
     * documented ones passes validation.
     */
    @ApiModelProperty(value = "奖励获得条件 1:注册 2:充值", required = true)
    @NotNull(message = "奖励获得条件不能为空", groups = {Insert.class, Update.class})
    private Byte gainRuleType;

    @ApiModelProperty(value = "邀请人奖励", required = true)
    @NotNull(message = "邀请人奖励不能为空", groups = {Insert.class, Update.class})
    @Valid
    private RewardRule inviterReward;

    @ApiModelProperty(value = "被邀请人奖励", required = true)
    @NotNull(message = "被邀请人奖励不能为空", groups = {Insert.class, Update.class})
    @Valid
    private RewardRule inviteeReward;

    /**
     * 奖励规则
     */
    @ApiModel(value = "邀请有礼奖励规则")
    @Data
    public static class RewardRule {

        @ApiModelProperty(value = "奖励规则ID，修改时必填")
        @NotNull(message = "奖励规则ID不能为空", groups = Update.class)
        private Long id;

        @ApiModelProperty(value = "规则类型 1 邀请人奖励 2 被邀请人奖励", required = true)
        @NotNull(message = "奖励规则类型不能为空", groups = {Insert.class, Update.class})
        private Byte type;

        @ApiModelProperty(value = "奖励类型 1:红包 2:积分 3:卡券", required = true)
        @NotNull(message = "奖励类型不能为空", groups = {Insert.class, Update.class})
        private Byte rewardType;

        /**
         * Has no constraint, so null passes. Its meaning follows rewardType, and it holds the
         * coupon number when the reward is a coupon.
         */
        @ApiModelProperty(value = "奖励内容（卡券为券号）")
        private String giftContent;
    }
}
