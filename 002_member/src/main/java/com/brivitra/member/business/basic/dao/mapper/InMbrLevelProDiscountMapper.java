/*
 * MyBatis mapper for InMbrLevelProDiscount rows, found by Long id or by criteria in an
 * InMbrLevelProDiscountExample. Each method binds to the statement named after it in this
 * interface's namespace, so renaming a method breaks its binding, and int results from writes are
 * affected-row counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrLevelProDiscount;
import com.brivitra.member.business.basic.dao.model.InMbrLevelProDiscountExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrLevelProDiscountMapper {
    long countByExample(InMbrLevelProDiscountExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrLevelProDiscount record);

    int insertSelective(InMbrLevelProDiscount record);

    List<InMbrLevelProDiscount> selectByExample(InMbrLevelProDiscountExample example);

    InMbrLevelProDiscount selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrLevelProDiscount record, @Param("example") InMbrLevelProDiscountExample example);

    int updateByExample(@Param("record") InMbrLevelProDiscount record, @Param("example") InMbrLevelProDiscountExample example);

    int updateByPrimaryKeySelective(InMbrLevelProDiscount record);

    int updateByPrimaryKey(InMbrLevelProDiscount record);
}
