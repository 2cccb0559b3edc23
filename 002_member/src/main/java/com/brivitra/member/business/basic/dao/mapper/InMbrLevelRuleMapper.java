/*
 * MyBatis mapper for InMbrLevelRule rows by Long id or InMbrLevelRuleExample criteria. Each method
 * binds to the statement of the same name in this interface's namespace, and int results from
 * writes are affected-row counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrLevelRule;
import com.brivitra.member.business.basic.dao.model.InMbrLevelRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrLevelRuleMapper {
    long countByExample(InMbrLevelRuleExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrLevelRule record);

    int insertSelective(InMbrLevelRule record);

    List<InMbrLevelRule> selectByExample(InMbrLevelRuleExample example);

    /**
     * Returns null when no row has this id.
     */
    InMbrLevelRule selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrLevelRule record, @Param("example") InMbrLevelRuleExample example);

    int updateByExample(@Param("record") InMbrLevelRule record, @Param("example") InMbrLevelRuleExample example);

    int updateByPrimaryKeySelective(InMbrLevelRule record);

    int updateByPrimaryKey(InMbrLevelRule record);
}
