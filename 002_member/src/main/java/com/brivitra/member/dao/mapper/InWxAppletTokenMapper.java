/*
 * Gives MyBatis access to mini-program token rows; WxAppletTokenRepository filters them with
 * selectByExample on merchant and product criteria, then turns each chosen row into an entity.
 */
package com.brivitra.member.dao.mapper;

import com.brivitra.member.dao.mapper.model.InWxAppletToken;
import com.brivitra.member.dao.mapper.model.InWxAppletTokenExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InWxAppletTokenMapper {
    long countByExample(InWxAppletTokenExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InWxAppletToken record);

    int insertSelective(InWxAppletToken record);

    /**
     * MyBatis returns an empty list, not null, when nothing matches, and the repository checks
     * isEmpty before taking the first element.
     */
    List<InWxAppletToken> selectByExample(InWxAppletTokenExample example);

    InWxAppletToken selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InWxAppletToken record, @Param("example") InWxAppletTokenExample example);

    int updateByExample(@Param("record") InWxAppletToken record, @Param("example") InWxAppletTokenExample example);

    int updateByPrimaryKeySelective(InWxAppletToken record);

    int updateByPrimaryKey(InWxAppletToken record);
}
