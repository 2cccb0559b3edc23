/*
 * Declares the MyBatis data operations for invitation-activity analysis records. Each row type is
 * paired with an example object that describes which rows a count, select or update touches.
 * Methods taking only an id or a record act on one row by its primary key.
 */
package com.brivitra.member.business.invitation.dao.mapper;

import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityAnalysis;
import com.brivitra.member.business.invitation.dao.model.InMbrInvitationActivityAnalysisExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrInvitationActivityAnalysisMapper {
    long countByExample(InMbrInvitationActivityAnalysisExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrInvitationActivityAnalysis record);

    int insertSelective(InMbrInvitationActivityAnalysis record);

    List<InMbrInvitationActivityAnalysis> selectByExample(InMbrInvitationActivityAnalysisExample example);

    InMbrInvitationActivityAnalysis selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrInvitationActivityAnalysis record, @Param("example") InMbrInvitationActivityAnalysisExample example);

    int updateByExample(@Param("record") InMbrInvitationActivityAnalysis record, @Param("example") InMbrInvitationActivityAnalysisExample example);

    int updateByPrimaryKeySelective(InMbrInvitationActivityAnalysis record);

    int updateByPrimaryKey(InMbrInvitationActivityAnalysis record);
}
