/*
 * MyBatis mapper for InMbrLevel rows by Long id or InMbrLevelExample criteria. MbrLevelDalMapper
 * and MbrLevelRuleDalMapper both extend it, so these statements are available through either of
 * them.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrLevel;
import com.brivitra.member.business.basic.dao.model.InMbrLevelExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrLevelMapper {
    long countByExample(InMbrLevelExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrLevel record);

    int insertSelective(InMbrLevel record);

    List<InMbrLevel> selectByExample(InMbrLevelExample example);

    InMbrLevel selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrLevel record, @Param("example") InMbrLevelExample example);

    int updateByExample(@Param("record") InMbrLevel record, @Param("example") InMbrLevelExample example);

    int updateByPrimaryKeySelective(InMbrLevel record);

    int updateByPrimaryKey(InMbrLevel record);
}
