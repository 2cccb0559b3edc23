/*
 * MyBatis mapper for InMbrAccount rows, found by Long id or by criteria held in an
 * InMbrAccountExample. Each method binds to the statement named after it in this interface's
 * namespace, and its int results are affected-row counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMbrAccountExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrAccountMapper {
    long countByExample(InMbrAccountExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrAccount record);

    int insertSelective(InMbrAccount record);

    List<InMbrAccount> selectByExample(InMbrAccountExample example);

    InMbrAccount selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrAccount record, @Param("example") InMbrAccountExample example);

    int updateByExample(@Param("record") InMbrAccount record, @Param("example") InMbrAccountExample example);

    int updateByPrimaryKeySelective(InMbrAccount record);

    int updateByPrimaryKey(InMbrAccount record);
}
