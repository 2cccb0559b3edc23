/*
 * Single-table MyBatis mapper for InMbrCountCardUseStore rows. It covers counting, listing and
 * updating through an InMbrCountCardUseStoreExample criteria object, and it also reads, updates
 * and deletes by primary key and inserts.
 */
package com.brivitra.member.business.countcard.dao.mapper;

import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseStore;
import com.brivitra.member.business.countcard.dao.model.InMbrCountCardUseStoreExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrCountCardUseStoreMapper {
    long countByExample(InMbrCountCardUseStoreExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrCountCardUseStore record);

    int insertSelective(InMbrCountCardUseStore record);

    List<InMbrCountCardUseStore> selectByExample(InMbrCountCardUseStoreExample example);

    /**
     * MyBatis yields null here when no row has the id, so callers must check before use.
     */
    InMbrCountCardUseStore selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrCountCardUseStore record, @Param("example") InMbrCountCardUseStoreExample example);

    int updateByExample(@Param("record") InMbrCountCardUseStore record, @Param("example") InMbrCountCardUseStoreExample example);

    int updateByPrimaryKeySelective(InMbrCountCardUseStore record);

    int updateByPrimaryKey(InMbrCountCardUseStore record);
}
