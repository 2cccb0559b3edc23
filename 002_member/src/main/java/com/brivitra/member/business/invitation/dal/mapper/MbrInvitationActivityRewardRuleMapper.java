/*
 * Extends the reward-rule mapper with one delete keyed on activity id, next to the inherited
 * single-row operations.
 */
package com.brivitra.member.business.invitation.dal.mapper;

import com.brivitra.member.business.invitation.dao.mapper.InMbrInvitationActivityRewardRuleMapper;

public interface MbrInvitationActivityRewardRuleMapper extends InMbrInvitationActivityRewardRuleMapper {
    /**
     * 根据活动id删除对应的规则
     * @param activityId
     */
    void delByActivityId(Long activityId);
}
