/*
 * MyBatis mapper for score stream (ledger) rows. It has the same Example-criteria and primary-key
 * operations as the other score mappers, each bound to a same-named mapped statement.
 */
package com.brivitra.member.business.score.dao.mapper;

import com.brivitra.member.business.score.dao.model.InMbrScoreStream;
import com.brivitra.member.business.score.dao.model.InMbrScoreStreamExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *
 * 积分流水
 *
 */
public interface InMbrScoreStreamMapper {
    long countByExample(InMbrScoreStreamExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrScoreStream record);

    int insertSelective(InMbrScoreStream record);

    List<InMbrScoreStream> selectByExample(InMbrScoreStreamExample example);

    InMbrScoreStream selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrScoreStream record, @Param("example") InMbrScoreStreamExample example);

    int updateByExample(@Param("record") InMbrScoreStream record, @Param("example") InMbrScoreStreamExample example);

    int updateByPrimaryKeySelective(InMbrScoreStream record);

    int updateByPrimaryKey(InMbrScoreStream record);
}
