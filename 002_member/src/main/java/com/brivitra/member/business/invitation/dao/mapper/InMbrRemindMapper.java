/*
 * Declares the MyBatis data operations on remind records. Each works either by primary key or by
 * an InMbrRemindExample that describes the matching rows.
 */
package com.brivitra.member.business.invitation.dao.mapper;

import com.brivitra.member.business.invitation.dao.model.InMbrRemind;
import com.brivitra.member.business.invitation.dao.model.InMbrRemindExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrRemindMapper {
    long countByExample(InMbrRemindExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrRemind record);

    int insertSelective(InMbrRemind record);

    List<InMbrRemind> selectByExample(InMbrRemindExample example);

    /**
     * When no row has the given id, MyBatis returns null for this single-object result.
     */
    InMbrRemind selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrRemind record, @Param("example") InMbrRemindExample example);

    int updateByExample(@Param("record") InMbrRemind record, @Param("example") InMbrRemindExample example);

    int updateByPrimaryKeySelective(InMbrRemind record);

    int updateByPrimaryKey(InMbrRemind record);
}
