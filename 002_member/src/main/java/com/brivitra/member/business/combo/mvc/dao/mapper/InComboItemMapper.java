/*
 * MyBatis mapper for InComboItem rows: count, select, update and delete, either by primary key or
 * by an InComboItemExample criteria object, plus inserts. By MyBatis Generator convention, the
 * Selective variants write only the record's non-null fields, and the int results are affected-row
 * counts.
 */
package com.brivitra.member.business.combo.mvc.dao.mapper;

import com.brivitra.member.business.combo.mvc.dao.model.InComboItem;
import com.brivitra.member.business.combo.mvc.dao.model.InComboItemExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InComboItemMapper {
    long countByExample(InComboItemExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InComboItem record);

    int insertSelective(InComboItem record);

    List<InComboItem> selectByExample(InComboItemExample example);

    InComboItem selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InComboItem record, @Param("example") InComboItemExample example);

    int updateByExample(@Param("record") InComboItem record, @Param("example") InComboItemExample example);

    int updateByPrimaryKeySelective(InComboItem record);

    int updateByPrimaryKey(InComboItem record);
}
