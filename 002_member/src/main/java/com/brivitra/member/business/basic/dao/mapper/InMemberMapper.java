/*
 * MyBatis mapper for InMember rows by Long id or InMemberExample criteria, which MbrDalMapper
 * extends. Each method binds to the statement of the same name in this interface's namespace, and
 * int results from writes are affected-row counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.dao.model.InMemberExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMemberMapper {
    long countByExample(InMemberExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMember record);

    int insertSelective(InMember record);

    List<InMember> selectByExample(InMemberExample example);

    /**
     * Returns null when no row has this id.
     */
    InMember selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMember record, @Param("example") InMemberExample example);

    int updateByExample(@Param("record") InMember record, @Param("example") InMemberExample example);

    int updateByPrimaryKeySelective(InMember record);

    int updateByPrimaryKey(InMember record);

}
