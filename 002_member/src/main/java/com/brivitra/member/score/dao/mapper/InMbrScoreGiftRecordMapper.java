/*
 * Declares the MyBatis mapper for gift record rows. Reads and deletes go by a Long primary key,
 * while count, select and update can instead filter with a criteria example object. MyBatis binds
 * each method to a mapped statement with the same id, and the int results are affected row counts.
 */
package com.brivitra.member.score.dao.mapper;

import com.brivitra.member.score.dao.model.InMbrScoreGiftRecord;
import com.brivitra.member.score.dao.model.InMbrScoreGiftRecordExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrScoreGiftRecordMapper {
    long countByExample(InMbrScoreGiftRecordExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrScoreGiftRecord record);

    int insertSelective(InMbrScoreGiftRecord record);

    List<InMbrScoreGiftRecord> selectByExample(InMbrScoreGiftRecordExample example);

    InMbrScoreGiftRecord selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrScoreGiftRecord record, @Param("example") InMbrScoreGiftRecordExample example);

    int updateByExample(@Param("record") InMbrScoreGiftRecord record, @Param("example") InMbrScoreGiftRecordExample example);

    int updateByPrimaryKeySelective(InMbrScoreGiftRecord record);

    int updateByPrimaryKey(InMbrScoreGiftRecord record);
}
