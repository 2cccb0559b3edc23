/*
 * MyBatis mapper for score gift exchange records. Each method binds by name to a mapped statement.
 * Example arguments pick rows by criteria, and Long ids pick a single row.
 */
package com.brivitra.member.business.score.dao.mapper;

import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRecord;
import com.brivitra.member.business.score.dao.model.InMbrScoreGiftRecordExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *
 * 积分兑换记录
 *
 */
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
