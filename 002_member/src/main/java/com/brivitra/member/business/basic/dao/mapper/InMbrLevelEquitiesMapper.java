/*
 * MyBatis mapper for InMbrLevelEquities rows, selected, counted, updated or deleted by Long id or
 * by InMbrLevelEquitiesExample criteria. Each method binds to the statement named after it, and
 * int returns are affected-row counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrLevelEquities;
import com.brivitra.member.business.basic.dao.model.InMbrLevelEquitiesExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrLevelEquitiesMapper {
    long countByExample(InMbrLevelEquitiesExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrLevelEquities record);

    int insertSelective(InMbrLevelEquities record);

    List<InMbrLevelEquities> selectByExample(InMbrLevelEquitiesExample example);

    /**
     * Returns null when no row has this id.
     */
    InMbrLevelEquities selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrLevelEquities record, @Param("example") InMbrLevelEquitiesExample example);

    int updateByExample(@Param("record") InMbrLevelEquities record, @Param("example") InMbrLevelEquitiesExample example);

    int updateByPrimaryKeySelective(InMbrLevelEquities record);

    int updateByPrimaryKey(InMbrLevelEquities record);
}
