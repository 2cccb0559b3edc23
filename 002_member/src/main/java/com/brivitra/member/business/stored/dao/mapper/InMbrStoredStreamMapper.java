/*
 * MyBatis mapper for InMbrStoredStream rows that are reached by Long primary key or by
 * InMbrStoredStreamExample criteria, returning entities or affected-row counts.
 */
package com.brivitra.member.business.stored.dao.mapper;

import com.brivitra.member.business.stored.dao.model.InMbrStoredStream;
import com.brivitra.member.business.stored.dao.model.InMbrStoredStreamExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrStoredStreamMapper {

    long countByExample(InMbrStoredStreamExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrStoredStream record);

    int insertSelective(InMbrStoredStream record);

    List<InMbrStoredStream> selectByExample(InMbrStoredStreamExample example);

    InMbrStoredStream selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrStoredStream record, @Param("example") InMbrStoredStreamExample example);

    int updateByExample(@Param("record") InMbrStoredStream record, @Param("example") InMbrStoredStreamExample example);

    /**
     * Both primary-key updates take only a record, so the row is located by the id carried inside
     * it, and that id must be set for any row to match.
     */
    int updateByPrimaryKeySelective(InMbrStoredStream record);

    int updateByPrimaryKey(InMbrStoredStream record);
}
