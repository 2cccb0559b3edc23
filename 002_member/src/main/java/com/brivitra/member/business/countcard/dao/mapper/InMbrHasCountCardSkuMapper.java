/*
 * Single-table MyBatis mapper for InMbrHasCountCardSku rows, the model shown below. It reads and
 * writes rows either by primary key or through an InMbrHasCountCardSkuExample criteria object.
 */
package com.brivitra.member.business.countcard.dao.mapper;

import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSku;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardSkuExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrHasCountCardSkuMapper {
    long countByExample(InMbrHasCountCardSkuExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrHasCountCardSku record);

    int insertSelective(InMbrHasCountCardSku record);

    List<InMbrHasCountCardSku> selectByExample(InMbrHasCountCardSkuExample example);

    /**
     * MyBatis yields null here when no row has the id, so callers must check before use.
     */
    InMbrHasCountCardSku selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrHasCountCardSku record, @Param("example") InMbrHasCountCardSkuExample example);

    int updateByExample(@Param("record") InMbrHasCountCardSku record, @Param("example") InMbrHasCountCardSkuExample example);

    int updateByPrimaryKeySelective(InMbrHasCountCardSku record);

    int updateByPrimaryKey(InMbrHasCountCardSku record);
}
