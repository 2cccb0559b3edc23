/*
 * Gives MyBatis access to WeChat card rows, either by example criteria or by a single Long primary
 * key.
 */
package com.brivitra.member.dao.mapper;

import com.brivitra.member.dao.mapper.model.InMbrWxCard;
import com.brivitra.member.dao.mapper.model.InMbrWxCardExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrWxCardMapper {
    long countByExample(InMbrWxCardExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrWxCard record);

    int insertSelective(InMbrWxCard record);

    List<InMbrWxCard> selectByExample(InMbrWxCardExample example);

    /**
     * MyBatis yields null here when no row has the given id, so callers must check before use.
     */
    InMbrWxCard selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrWxCard record, @Param("example") InMbrWxCardExample example);

    int updateByExample(@Param("record") InMbrWxCard record, @Param("example") InMbrWxCardExample example);

    int updateByPrimaryKeySelective(InMbrWxCard record);

    int updateByPrimaryKey(InMbrWxCard record);
}
