/*
 * Declares the MyBatis data operations on invitation-activity reward rules, by primary key or by
 * an InMbrInvitationActivityRewardRuleExample filter. MbrInvitationActivityRewardRuleMapper
 * inherits these and adds deletion by activity id.
 */
package com.brivitra.member.business.invitation.dao.mapper;

import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityRewardRule;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityRewardRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrInvitationActivityRewardRuleMapper {
    long countByExample(InMbrInvitationActivityRewardRuleExample example);

    /**
     * Removes one rule by its id; clearing an activity's rules goes through delByActivityId in the
     * extending mapper.
     */
    int deleteByPrimaryKey(Long id);

    int insert(InMbrInvitationActivityRewardRule record);

    int insertSelective(InMbrInvitationActivityRewardRule record);

    /**
     * When nothing matches, MyBatis returns an empty list here, not null.
     */
    List<InMbrInvitationActivityRewardRule> selectByExample(InMbrInvitationActivityRewardRuleExample example);

    InMbrInvitationActivityRewardRule selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrInvitationActivityRewardRule record, @Param("example") InMbrInvitationActivityRewardRuleExample example);

    int updateByExample(@Param("record") InMbrInvitationActivityRewardRule record, @Param("example") InMbrInvitationActivityRewardRuleExample example);

    int updateByPrimaryKeySelective(InMbrInvitationActivityRewardRule record);

    int updateByPrimaryKey(InMbrInvitationActivityRewardRule record);
}
