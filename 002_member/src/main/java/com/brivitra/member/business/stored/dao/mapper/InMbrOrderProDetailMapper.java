/*
 * MyBatis mapper that counts, selects, inserts, updates and deletes InMbrOrderProDetail rows,
 * either by Long id or through an InMbrOrderProDetailExample filter.
 */
package com.brivitra.member.business.stored.dao.mapper;

import com.brivitra.member.business.stored.dao.model.InMbrOrderProDetail;
import com.brivitra.member.business.stored.dao.model.InMbrOrderProDetailExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrOrderProDetailMapper {

    long countByExample(InMbrOrderProDetailExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrOrderProDetail record);

    int insertSelective(InMbrOrderProDetail record);

    List<InMbrOrderProDetail> selectByExample(InMbrOrderProDetailExample example);

    /**
     * MyBatis returns null when no row matches the id, and fails if the statement yields more than
     * one row.
     */
    InMbrOrderProDetail selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrOrderProDetail record, @Param("example") InMbrOrderProDetailExample example);

    int updateByExample(@Param("record") InMbrOrderProDetail record, @Param("example") InMbrOrderProDetailExample example);

    int updateByPrimaryKeySelective(InMbrOrderProDetail record);

    int updateByPrimaryKey(InMbrOrderProDetail record);
}
