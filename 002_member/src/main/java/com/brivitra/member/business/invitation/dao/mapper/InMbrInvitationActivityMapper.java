/*
 * Declares the MyBatis data operations on invitation-activity records.
 * MbrInvitationActivityDalMapper extends it with list, time-overlap and automatic start and close
 * queries, so one bean serves both.
 */
package com.brivitra.member.business.invitation.dao.mapper;

import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivity;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrInvitationActivityMapper {

    long countByExample(InMbrInvitationActivityExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrInvitationActivity record);

    int insertSelective(InMbrInvitationActivity record);

    List<InMbrInvitationActivity> selectByExample(InMbrInvitationActivityExample example);

    InMbrInvitationActivity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrInvitationActivity record, @Param("example") InMbrInvitationActivityExample example);

    int updateByExample(@Param("record") InMbrInvitationActivity record, @Param("example") InMbrInvitationActivityExample example);

    int updateByPrimaryKeySelective(InMbrInvitationActivity record);

    int updateByPrimaryKey(InMbrInvitationActivity record);
}
