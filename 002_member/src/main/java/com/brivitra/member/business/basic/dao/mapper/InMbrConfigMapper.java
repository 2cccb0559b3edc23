/*
 * MyBatis mapper for InMbrConfig rows, which counts, selects, inserts, updates and deletes them by
 * Long id or by InMbrConfigExample criteria. Each method binds to the statement of the same name
 * in this interface's namespace, so renaming one breaks it.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrConfigMapper {
    long countByExample(InMbrConfigExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrConfig record);

    int insertSelective(InMbrConfig record);

    List<InMbrConfig> selectByExample(InMbrConfigExample example);

    InMbrConfig selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrConfig record, @Param("example") InMbrConfigExample example);

    int updateByExample(@Param("record") InMbrConfig record, @Param("example") InMbrConfigExample example);

    int updateByPrimaryKeySelective(InMbrConfig record);

    int updateByPrimaryKey(InMbrConfig record);
}
