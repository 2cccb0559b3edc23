/*
 * Reads and writes InMbrMerchantValid rows through MyBatis. InMbrMerchantValidExample criteria
 * drive the count, list and bulk-update calls, and the Long id drives single-row lookup, update
 * and delete.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrMerchantValid;
import com.brivitra.member.basic.dao.model.InMbrMerchantValidExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrMerchantValidMapper {
    long countByExample(InMbrMerchantValidExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrMerchantValid record);

    int insertSelective(InMbrMerchantValid record);

    List<InMbrMerchantValid> selectByExample(InMbrMerchantValidExample example);

    InMbrMerchantValid selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrMerchantValid record, @Param("example") InMbrMerchantValidExample example);

    int updateByExample(@Param("record") InMbrMerchantValid record, @Param("example") InMbrMerchantValidExample example);

    int updateByPrimaryKeySelective(InMbrMerchantValid record);

    int updateByPrimaryKey(InMbrMerchantValid record);
}
