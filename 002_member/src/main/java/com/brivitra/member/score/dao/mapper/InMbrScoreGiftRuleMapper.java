/*
 * Gives MyBatis access to gift rule rows through primary key operations on a Long id and through
 * example-driven count, select and update. The int returns are affected row counts.
 */
package com.brivitra.member.score.dao.mapper;

import com.brivitra.member.score.dao.model.InMbrScoreGiftRule;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrScoreGiftRuleMapper {
    long countByExample(InMbrScoreGiftRuleExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrScoreGiftRule record);

    int insertSelective(InMbrScoreGiftRule record);

    List<InMbrScoreGiftRule> selectByExample(InMbrScoreGiftRuleExample example);

    InMbrScoreGiftRule selectByPrimaryKey(Long id);

    /**
     * The two-argument updates name their arguments record and example, which are the names the
     * mapped statements must use to reach each one.
     */
    int updateByExampleSelective(@Param("record") InMbrScoreGiftRule record, @Param("example") InMbrScoreGiftRuleExample example);

    int updateByExample(@Param("record") InMbrScoreGiftRule record, @Param("example") InMbrScoreGiftRuleExample example);

    int updateByPrimaryKeySelective(InMbrScoreGiftRule record);

    int updateByPrimaryKey(InMbrScoreGiftRule record);
}
