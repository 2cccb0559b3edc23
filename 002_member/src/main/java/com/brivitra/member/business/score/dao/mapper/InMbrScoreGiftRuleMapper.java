package com.brivitra.member.business.score.dao.mapper;

import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRule;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *
 * 积分兑换规则
 *
 */
public interface InMbrScoreGiftRuleMapper {
    /**
     * Returns the number of rules that match the example's criteria.
     */
    long countByExample(InMbrScoreGiftRuleExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrScoreGiftRule record);

    /**
     * Writes only the non-null fields of the rule.
     */
    int insertSelective(InMbrScoreGiftRule record);

    List<InMbrScoreGiftRule> selectByExample(InMbrScoreGiftRuleExample example);

    InMbrScoreGiftRule selectByPrimaryKey(Long id);

    /**
     * Null fields in record leave those columns unchanged on the matching rows.
     */
    int updateByExampleSelective(@Param("row") InMbrScoreGiftRule record, @Param("example") InMbrScoreGiftRuleExample example);

    int updateByExample(@Param("row") InMbrScoreGiftRule record, @Param("example") InMbrScoreGiftRuleExample example);

    /**
     * Updates only the non-null fields of the row with this id.
     */
    int updateByPrimaryKeySelective(InMbrScoreGiftRule record);

    /**
     * Overwrites every column of the row with this id, nulls included.
     */
    int updateByPrimaryKey(InMbrScoreGiftRule record);
}
