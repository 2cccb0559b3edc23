/*
 * Declares the MyBatis data operations for invitation-activity flow records.
 * MbrInvitationActivityFlowDalMapper extends this interface, so callers of that mapper also get
 * every operation here.
 */
package com.brivitra.member.business.invitation.dao.mapper;

import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityFlow;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityFlowExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrInvitationActivityFlowMapper {
    long countByExample(InMbrInvitationActivityFlowExample example);

    /**
     * The int results of deletes, inserts and updates are the affected-row counts MyBatis reports,
     * so zero means no row matched.
     */
    int deleteByPrimaryKey(Long id);

    int insert(InMbrInvitationActivityFlow record);

    int insertSelective(InMbrInvitationActivityFlow record);

    List<InMbrInvitationActivityFlow> selectByExample(InMbrInvitationActivityFlowExample example);

    InMbrInvitationActivityFlow selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrInvitationActivityFlow record, @Param("example") InMbrInvitationActivityFlowExample example);

    int updateByExample(@Param("record") InMbrInvitationActivityFlow record, @Param("example") InMbrInvitationActivityFlowExample example);

    int updateByPrimaryKeySelective(InMbrInvitationActivityFlow record);

    int updateByPrimaryKey(InMbrInvitationActivityFlow record);
}
