/*
 * Single-table MyBatis mapper for InMbrHasCountCard rows. It offers example-driven count, select
 * and update, primary-key select, update and delete, and plain and selective inserts.
 */
package com.brivitra.member.business.countcard.dao.mapper;

import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrHasCountCardMapper {
    long countByExample(InMbrHasCountCardExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrHasCountCard record);

    int insertSelective(InMbrHasCountCard record);

    List<InMbrHasCountCard> selectByExample(InMbrHasCountCardExample example);

    /**
     * MyBatis yields null here when no row has the id, so callers must check before use.
     */
    InMbrHasCountCard selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrHasCountCard record, @Param("example") InMbrHasCountCardExample example);

    int updateByExample(@Param("record") InMbrHasCountCard record, @Param("example") InMbrHasCountCardExample example);

    int updateByPrimaryKeySelective(InMbrHasCountCard record);

    int updateByPrimaryKey(InMbrHasCountCard record);
}
