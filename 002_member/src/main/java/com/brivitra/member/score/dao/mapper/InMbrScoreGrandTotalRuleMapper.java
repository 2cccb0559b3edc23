/*
 * Maps score grand total rule rows to MyBatis statements: insert, read, update and delete by a
 * Long id, or count, select and update rows matched by a criteria example. Int returns are
 * affected row counts.
 */
package com.brivitra.member.score.dao.mapper;

import com.brivitra.member.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.score.dao.model.InMbrScoreGrandTotalRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrScoreGrandTotalRuleMapper {
    long countByExample(InMbrScoreGrandTotalRuleExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrScoreGrandTotalRule record);

    int insertSelective(InMbrScoreGrandTotalRule record);

    /**
     * With no matching row, the list comes back empty, while selectByPrimaryKey returns null.
     */
    List<InMbrScoreGrandTotalRule> selectByExample(InMbrScoreGrandTotalRuleExample example);

    InMbrScoreGrandTotalRule selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrScoreGrandTotalRule record, @Param("example") InMbrScoreGrandTotalRuleExample example);

    int updateByExample(@Param("record") InMbrScoreGrandTotalRule record, @Param("example") InMbrScoreGrandTotalRuleExample example);

    int updateByPrimaryKeySelective(InMbrScoreGrandTotalRule record);

    int updateByPrimaryKey(InMbrScoreGrandTotalRule record);
}
