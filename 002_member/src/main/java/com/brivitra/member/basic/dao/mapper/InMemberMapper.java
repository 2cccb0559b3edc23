/*
 * Gives MyBatis access to InMember rows. Counts, lists and bulk updates are selected by an
 * InMemberExample, single-row work goes through the Long id, and each write returns the
 * affected-row count.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMember;
import com.brivitra.member.basic.dao.model.InMemberExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMemberMapper {
    long countByExample(InMemberExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMember record);

    int insertSelective(InMember record);

    List<InMember> selectByExample(InMemberExample example);

    InMember selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMember record, @Param("example") InMemberExample example);

    int updateByExample(@Param("record") InMember record, @Param("example") InMemberExample example);

    int updateByPrimaryKeySelective(InMember record);

    int updateByPrimaryKey(InMember record);
}
