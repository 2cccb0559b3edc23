/*
 * MyBatis mapper for InMbrWxCard rows, selected, counted, updated or deleted by Long id or by
 * InMbrWxCardExample criteria. Each method binds to the statement of the same name in this
 * interface's namespace, and int results are affected-row counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrWxCard;
import com.brivitra.member.business.basic.dao.model.InMbrWxCardExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrWxCardMapper {
    long countByExample(InMbrWxCardExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrWxCard record);

    int insertSelective(InMbrWxCard record);

    List<InMbrWxCard> selectByExample(InMbrWxCardExample example);

    InMbrWxCard selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrWxCard record, @Param("example") InMbrWxCardExample example);

    int updateByExample(@Param("record") InMbrWxCard record, @Param("example") InMbrWxCardExample example);

    int updateByPrimaryKeySelective(InMbrWxCard record);

    int updateByPrimaryKey(InMbrWxCard record);
}
