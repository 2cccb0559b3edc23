/*
 * Holds an invitation activity for the H5 page. Besides the activity fields, it carries the
 * inviter's name and each side's reward as a plain type and content pair.
 */
package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

import java.util.Date;

/**
 * 邀请有礼活动详情(H5)
 */
@Data
public class MbrInvitationActivityDetailDTO {

    private Long id;

    private Long merchantId;

    /** 活动标题 */
    private String title;

    private Date startTime;

    private Date endTime;

    /** 活动状态 */
    private Byte status;

    /** 奖励领取规则 1 注册 2 充值 */
    private Byte gainRuleType;

    /** 邀请人名称 */
    private String mbrName;

    /** 邀请人奖励 */
    private MbrInvitationActivityRewardDTO inviterReward;

    /** 被邀请人奖励 */
    private MbrInvitationActivityRewardDTO inviteeReward;
}
