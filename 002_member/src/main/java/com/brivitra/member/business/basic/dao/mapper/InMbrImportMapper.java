/*
 * MyBatis mapper for InMbrImport rows by Long id or InMbrImportExample criteria, with one extra
 * merchant-scoped list query. Each method binds to the statement of the same name in this
 * interface's namespace.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrImport;
import com.brivitra.member.business.basic.dao.model.InMbrImportExample;
import com.brivitra.member.business.basic.ddd.dal.dto.MbrImportDTO;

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

    List<MbrImportDTO> getImportList(@Param("merchantId") Long merchantId);
}
