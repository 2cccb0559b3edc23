/*
 * Serves InWxAppletToken rows through MyBatis from the business.basic package, apart from the
 * basic.dao mappers. The Long id addresses single rows, and an InWxAppletTokenExample selects rows
 * for counting, listing and bulk updates.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InWxAppletToken;
import com.brivitra.member.business.basic.dao.model.InWxAppletTokenExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InWxAppletTokenMapper {
    long countByExample(InWxAppletTokenExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InWxAppletToken record);

    int insertSelective(InWxAppletToken record);

    List<InWxAppletToken> selectByExample(InWxAppletTokenExample example);

    /**
     * Yields null when no row has this id.
     */
    InWxAppletToken selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InWxAppletToken record, @Param("example") InWxAppletTokenExample example);

    int updateByExample(@Param("record") InWxAppletToken record, @Param("example") InWxAppletTokenExample example);

    int updateByPrimaryKeySelective(InWxAppletToken record);

    int updateByPrimaryKey(InWxAppletToken record);
}
