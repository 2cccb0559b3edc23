/*
 * Declares the MyBatis operations on InMbrAccount rows, which are keyed by a Long id. Count,
 * select and bulk update take an InMbrAccountExample as their criteria; the other methods work by
 * primary key or on a whole record. Each method runs the mapped statement bound to its name.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrAccount;
import com.brivitra.member.basic.dao.model.InMbrAccountExample;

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
