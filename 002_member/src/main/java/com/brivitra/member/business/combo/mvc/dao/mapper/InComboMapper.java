/*
 * MyBatis mapper for InCombo rows that counts, selects, updates and deletes by primary key or by
 * an InComboExample criteria object, plus inserts. Selective variants follow the MyBatis Generator
 * convention of writing only non-null fields, and int results are affected-row counts.
 */
package com.brivitra.member.business.combo.mvc.dao.mapper;

import com.brivitra.member.business.combo.mvc.dao.model.InCombo;
import com.brivitra.member.business.combo.mvc.dao.model.InComboExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InComboMapper {
    long countByExample(InComboExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InCombo record);

    int insertSelective(InCombo record);

    List<InCombo> selectByExample(InComboExample example);

    InCombo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InCombo record, @Param("example") InComboExample example);

    int updateByExample(@Param("record") InCombo record, @Param("example") InComboExample example);

    int updateByPrimaryKeySelective(InCombo record);

    int updateByPrimaryKey(InCombo record);
}
