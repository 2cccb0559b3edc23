/*
 * Binds score stream rows to MyBatis statements. Rows are reached either by a Long primary key or
 * by a criteria example for count, select and update, and the int returns are affected row counts.
 */
package com.brivitra.member.score.dao.mapper;

import com.brivitra.member.score.dao.model.InMbrScoreStream;
import com.brivitra.member.score.dao.model.InMbrScoreStreamExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrScoreStreamMapper {
    /**
     * The count comes back as a long.
     */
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
