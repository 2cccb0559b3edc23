package com.brivitra.member.business.invitation.mvc.command;

import lombok.Data;

import java.util.Date;

/**
 * 邀请有礼活动新增/修改/提前结束命令; its fields are copied by name onto the activity row.
 */
@Data
public class MbrInvitationActivityCommand {

    /** 活动id */
    private Long id;

    /** 商户id */
    private Long merchantId;

    /** 活动标题 */
    private String title;

    /** 活动开始时间 */
    private Date startTime;

    /** 活动结束时间 */
    private Date endTime;

    /** 活动状态 0 未开始 1 进行中 2 已结束 */
    private Byte status;

    /** 奖励领取规则 1 注册 2 充值 */
    private Byte gainRuleType;

    /** 邀请人奖励 */
    private MbrInvitationActivityRewardRuleCommand inviterReward;

    /** 被邀请人奖励 */
    private MbrInvitationActivityRewardRuleCommand inviteeReward;
}
