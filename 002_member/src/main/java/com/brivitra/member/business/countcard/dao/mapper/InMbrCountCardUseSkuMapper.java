/*
 * Single-table MyBatis mapper for InMbrCountCardUseSku rows. Reads, updates and deletes go either
 * by primary key or through an InMbrCountCardUseSkuExample criteria object, alongside plain and
 * selective inserts.
 */
package com.brivitra.member.business.countcard.dao.mapper;

import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseSku;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseSkuExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrCountCardUseSkuMapper {
    long countByExample(InMbrCountCardUseSkuExample example);

    /**
     * The int is the affected row count as MyBatis reports it, so 0 means no row had that id.
     */
    int deleteByPrimaryKey(Long id);

    int insert(InMbrCountCardUseSku record);

    int insertSelective(InMbrCountCardUseSku record);

    List<InMbrCountCardUseSku> selectByExample(InMbrCountCardUseSkuExample example);

    InMbrCountCardUseSku selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrCountCardUseSku record, @Param("example") InMbrCountCardUseSkuExample example);

    int updateByExample(@Param("record") InMbrCountCardUseSku record, @Param("example") InMbrCountCardUseSkuExample example);

    int updateByPrimaryKeySelective(InMbrCountCardUseSku record);

    int updateByPrimaryKey(InMbrCountCardUseSku record);
}
