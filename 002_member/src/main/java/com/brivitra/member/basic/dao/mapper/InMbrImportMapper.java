/*
 * Exposes the usual MyBatis operations on InMbrImport rows, driven by an example or by the key,
 * plus one read that returns MbrImportDTO objects instead of the table model.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrImport;
import com.brivitra.member.basic.dao.model.InMbrImportExample;
import com.brivitra.member.basic.ddd.dal.dto.MbrImportDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrImportMapper {
    long countByExample(InMbrImportExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrImport record);

    int insertSelective(InMbrImport record);

    List<InMbrImport> selectByExample(InMbrImportExample example);

    InMbrImport selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrImport record, @Param("example") InMbrImportExample example);

    int updateByExample(@Param("record") InMbrImport record, @Param("example") InMbrImportExample example);

    int updateByPrimaryKeySelective(InMbrImport record);

    int updateByPrimaryKey(InMbrImport record);

    /**
     * It takes no parameters, so any filtering or joining is fixed inside its mapped statement.
     * When no rows come back the result is an empty list, not null.
     */
    List<MbrImportDTO> getImportList();
}
