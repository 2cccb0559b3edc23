/*
 * MyBatis mapper for InMbrUserMapping rows by Long id or InMbrUserMappingExample criteria.
 * MbrUserMappingDalMapper extends it, and each method binds to the statement of the same name in
 * this interface's namespace.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrUserMapping;
import com.brivitra.member.business.basic.dao.model.InMbrUserMappingExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrUserMappingMapper {
    long countByExample(InMbrUserMappingExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrUserMapping record);

    int insertSelective(InMbrUserMapping record);

    List<InMbrUserMapping> selectByExample(InMbrUserMappingExample example);

    /**
     * Returns null when no row has this id.
     */
    InMbrUserMapping selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrUserMapping record, @Param("example") InMbrUserMappingExample example);

    int updateByExample(@Param("record") InMbrUserMapping record, @Param("example") InMbrUserMappingExample example);

    int updateByPrimaryKeySelective(InMbrUserMapping record);

    int updateByPrimaryKey(InMbrUserMapping record);
}
