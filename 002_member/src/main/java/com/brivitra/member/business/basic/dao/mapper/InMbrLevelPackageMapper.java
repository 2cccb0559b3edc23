/*
 * MyBatis mapper for InMbrLevelPackage rows, counted, selected, inserted, updated and deleted by
 * Long id or by InMbrLevelPackageExample criteria. Each method binds to the statement of the same
 * name in this interface's namespace, and MbrLevelPackageDalMapper extends it.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrLevelPackage;
import com.brivitra.member.business.basic.dao.model.InMbrLevelPackageExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrLevelPackageMapper {
    long countByExample(InMbrLevelPackageExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrLevelPackage record);

    int insertSelective(InMbrLevelPackage record);

    List<InMbrLevelPackage> selectByExample(InMbrLevelPackageExample example);

    InMbrLevelPackage selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrLevelPackage record, @Param("example") InMbrLevelPackageExample example);

    int updateByExample(@Param("record") InMbrLevelPackage record, @Param("example") InMbrLevelPackageExample example);

    int updateByPrimaryKeySelective(InMbrLevelPackage record);

    int updateByPrimaryKey(InMbrLevelPackage record);
}
