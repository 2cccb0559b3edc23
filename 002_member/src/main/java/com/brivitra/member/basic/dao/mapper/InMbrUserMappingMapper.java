/*
 * Maps InMbrUserMapping rows through MyBatis. Lookups, inserts, updates and deletes are addressed
 * by the Long id, while counts, lists and bulk updates select rows with an
 * InMbrUserMappingExample.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.basic.dao.model.InMbrUserMappingExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrUserMappingMapper {
    long countByExample(InMbrUserMappingExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrUserMapping record);

    int insertSelective(InMbrUserMapping record);

    List<InMbrUserMapping> selectByExample(InMbrUserMappingExample example);

    /**
     * Returns null rather than throwing when no row carries the given id, so callers must check
     * the result before using it.
     */
    InMbrUserMapping selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrUserMapping record, @Param("example") InMbrUserMappingExample example);

    int updateByExample(@Param("record") InMbrUserMapping record, @Param("example") InMbrUserMappingExample example);

    int updateByPrimaryKeySelective(InMbrUserMapping record);

    int updateByPrimaryKey(InMbrUserMapping record);
}
