/*
 * MyBatis mapper for InMbrOrder rows, found either by a Long primary key or by an
 * InMbrOrderExample criteria object.
 */
package com.brivitra.member.business.stored.dao.mapper;

import com.brivitra.member.business.stored.dao.model.InMbrOrder;
import com.brivitra.member.business.stored.dao.model.InMbrOrderExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrOrderMapper {

    long countByExample(InMbrOrderExample example);

    /**
     * Returns the number of deleted rows, so zero means no row had this id.
     */
    int deleteByPrimaryKey(Long id);

    int insert(InMbrOrder record);

    int insertSelective(InMbrOrder record);

    List<InMbrOrder> selectByExample(InMbrOrderExample example);

    InMbrOrder selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrOrder record, @Param("example") InMbrOrderExample example);

    int updateByExample(@Param("record") InMbrOrder record, @Param("example") InMbrOrderExample example);

    int updateByPrimaryKeySelective(InMbrOrder record);

    int updateByPrimaryKey(InMbrOrder record);
}
