/*
 * Holds one reward rule of an invitation activity. invitationActivityId links it to its activity,
 * and type marks it as the inviter's or the invitee's reward.
 */
package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

/**
 * 邀请有礼活动奖励规则
 */
@Data
public class MbrInvitationActivityRewardRuleDTO {

    private Long id;

    private Long invitationActivityId;

    /** 规则类型 1 邀请人奖励 2 被邀请人奖励 */
    private Byte type;

    /** 奖励类型 */
    private Byte rewardType;

    /** 奖励内容(列表中卡券为面额) */
    private String giftContent;
}
