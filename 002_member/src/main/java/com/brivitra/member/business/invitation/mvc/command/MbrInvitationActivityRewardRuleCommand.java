package com.brivitra.member.business.invitation.mvc.command;

import lombok.Data;

/**
 * 邀请有礼活动奖励规则; its fields are copied by name onto the reward rule row.
 */
@Data
public class MbrInvitationActivityRewardRuleCommand {

    /** 规则id(修改时必填) */
    private Long id;

    /** 规则类型 1 邀请人奖励 2 被邀请人奖励 */
    private Byte type;

    /** 奖励类型(红包/积分/卡券) */
    private Byte rewardType;

    /** 奖励内容: 金额、积分数或卡券编号 */
    private String giftContent;
}
