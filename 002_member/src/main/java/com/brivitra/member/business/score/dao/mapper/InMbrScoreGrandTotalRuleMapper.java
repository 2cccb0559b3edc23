/*
 * MyBatis mapper for score accrual rules. Rows are counted, read, written and deleted either
 * through an Example criteria object or by Long primary key, and each call binds to the mapped
 * statement of the same name.
 */
package com.brivitra.member.business.score.dao.mapper;

import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *
 * 积分规则
 *
 */
public interface InMbrScoreGrandTotalRuleMapper {
    long countByExample(InMbrScoreGrandTotalRuleExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrScoreGrandTotalRule record);

    int insertSelective(InMbrScoreGrandTotalRule record);

    List<InMbrScoreGrandTotalRule> selectByExample(InMbrScoreGrandTotalRuleExample example);

    InMbrScoreGrandTotalRule selectByPrimaryKey(Long id);

    /**
     * The int result is the number of rows changed. The "record" and "example" names must match
     * those used in the mapped statement.
     */
    int updateByExampleSelective(@Param("record") InMbrScoreGrandTotalRule record, @Param("example") InMbrScoreGrandTotalRuleExample example);

    int updateByExample(@Param("record") InMbrScoreGrandTotalRule record, @Param("example") InMbrScoreGrandTotalRuleExample example);

    int updateByPrimaryKeySelective(InMbrScoreGrandTotalRule record);

    int updateByPrimaryKey(InMbrScoreGrandTotalRule record);
}
