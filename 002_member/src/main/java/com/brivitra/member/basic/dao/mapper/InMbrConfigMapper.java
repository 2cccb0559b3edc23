/*
 * Defines MyBatis access to InMbrConfig records from the basic.dao.model package. An
 * InMbrConfigExample carries the criteria for counting, listing and bulk updates, and the Long id
 * addresses a single row.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrConfig;
import com.brivitra.member.basic.dao.model.InMbrConfigExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrConfigMapper {
    long countByExample(InMbrConfigExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrConfig record);

    int insertSelective(InMbrConfig record);

    List<InMbrConfig> selectByExample(InMbrConfigExample example);

    /**
     * Yields null when no row has this id.
     */
    InMbrConfig selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrConfig record, @Param("example") InMbrConfigExample example);

    int updateByExample(@Param("record") InMbrConfig record, @Param("example") InMbrConfigExample example);

    int updateByPrimaryKeySelective(InMbrConfig record);

    int updateByPrimaryKey(InMbrConfig record);
}
