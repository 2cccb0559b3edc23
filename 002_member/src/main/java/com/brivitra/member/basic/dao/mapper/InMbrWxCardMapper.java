/*
 * Splits its ten MyBatis operations on InMbrWxCard rows between InMbrWxCardExample criteria and
 * the Long primary key.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrWxCard;
import com.brivitra.member.basic.dao.model.InMbrWxCardExample;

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
