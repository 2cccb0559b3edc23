/*
 * Single-table MyBatis mapper for InMbrCountCard rows. It inserts rows, and it reads, updates and
 * deletes them either by primary key or through an InMbrCountCardExample criteria object.
 */
package com.brivitra.member.business.countcard.dao.mapper;

import com.brivitra.member.business.countcard.dao.model.InMbrCountCard;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrCountCardMapper {
    long countByExample(InMbrCountCardExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrCountCard record);

    int insertSelective(InMbrCountCard record);

    List<InMbrCountCard> selectByExample(InMbrCountCardExample example);

    /**
     * MyBatis yields null here when no row has the id, so callers must check before use.
     */
    InMbrCountCard selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrCountCard record, @Param("example") InMbrCountCardExample example);

    int updateByExample(@Param("record") InMbrCountCard record, @Param("example") InMbrCountCardExample example);

    int updateByPrimaryKeySelective(InMbrCountCard record);

    int updateByPrimaryKey(InMbrCountCard record);
}
