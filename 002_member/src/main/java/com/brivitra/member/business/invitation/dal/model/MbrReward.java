package com.brivitra.member.business.invitation.dal.model;

import com.brivitra.member.business.common.enums.ActivityTypeEnum;
import com.brivitra.member.business.common.enums.InvitationActivityRewardType;
import lombok.Builder;
import lombok.Data;

/**
 * 领取奖励信息
 */
@Data
@Builder
public class MbrReward {
    /**
     * 活动类型
     */
    private ActivityTypeEnum ActivityType;

    /**
     * 奖励类型
     */
    private InvitationActivityRewardType rewardType;
    /**
     * 奖励值
     */
    private String reward;
    /**
     * 会员id
     */
    private Long mbrId;
    /**
     * 商户id
     */
    private Long storedId;
}
