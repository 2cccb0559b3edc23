/*
 * MyBatis mapper for InMbrMerchantValid rows, counted, listed, inserted, updated or deleted by
 * Long id or by InMbrMerchantValidExample criteria. Each method binds to the statement of the same
 * name in this interface's namespace.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrMerchantValid;
import com.brivitra.member.business.basic.dao.model.InMbrMerchantValidExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrMerchantValidMapper {
    long countByExample(InMbrMerchantValidExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrMerchantValid record);

    int insertSelective(InMbrMerchantValid record);

    List<InMbrMerchantValid> selectByExample(InMbrMerchantValidExample example);

    /**
     * Returns null when no row has this id.
     */
    InMbrMerchantValid selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrMerchantValid record, @Param("example") InMbrMerchantValidExample example);

    int updateByExample(@Param("record") InMbrMerchantValid record, @Param("example") InMbrMerchantValidExample example);

    int updateByPrimaryKeySelective(InMbrMerchantValid record);

    int updateByPrimaryKey(InMbrMerchantValid record);
}
