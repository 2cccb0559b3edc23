/*
 * Declares the MyBatis data operations for activity-flow records: count, select, insert, update
 * and delete. Each works either by the Long primary key or by an InMbrActivityFlowExample that the
 * caller builds to describe which rows to touch.
 */
package com.brivitra.member.business.invitation.dao.mapper;

import com.brivitra.member.business.invitation.dao.model.InMbrActivityFlow;
import com.brivitra.member.business.invitation.dao.model.InMbrActivityFlowExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrActivityFlowMapper {
    long countByExample(InMbrActivityFlowExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrActivityFlow record);

    int insertSelective(InMbrActivityFlow record);

    List<InMbrActivityFlow> selectByExample(InMbrActivityFlowExample example);

    InMbrActivityFlow selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrActivityFlow record, @Param("example") InMbrActivityFlowExample example);

    int updateByExample(@Param("record") InMbrActivityFlow record, @Param("example") InMbrActivityFlowExample example);

    int updateByPrimaryKeySelective(InMbrActivityFlow record);

    int updateByPrimaryKey(InMbrActivityFlow record);
}
