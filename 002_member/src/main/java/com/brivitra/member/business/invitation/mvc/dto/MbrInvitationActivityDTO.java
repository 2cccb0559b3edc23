/*
 * Holds one invitation activity for the admin list and detail views. It carries the activity's own
 * fields plus its inviter and invitee reward rules as nested objects, with row timestamps in
 * createTime and updateTime.
 */
package com.brivitra.member.business.invitation.mvc.dto;

import lombok.Data;

import java.util.Date;

/**
 * 邀请有礼活动(后台列表与详情)
 */
@Data
public class MbrInvitationActivityDTO {

    private Long id;

    private Long merchantId;

    /** 活动标题 */
    private String title;

    private Date startTime;

    private Date endTime;

    /** 活动状态 0 未开始 1 进行中 2 已结束 */
    private Byte status;

    /** 奖励领取规则 1 注册 2 充值 */
    private Byte gainRuleType;

    private Date createTime;

    private Date updateTime;

    /** 邀请人奖励 */
    private MbrInvitationActivityRewardRuleDTO inviterReward;

    /** 被邀请人奖励 */
    private MbrInvitationActivityRewardRuleDTO inviteeReward;
}
