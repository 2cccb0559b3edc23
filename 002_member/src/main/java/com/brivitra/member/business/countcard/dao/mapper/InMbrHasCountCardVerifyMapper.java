/*
 * Single-table MyBatis mapper for InMbrHasCountCardVerify rows. Counting, listing and updating go
 * through an InMbrHasCountCardVerifyExample criteria object, while single-row access goes by
 * primary key.
 */
package com.brivitra.member.business.countcard.dao.mapper;

import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardVerify;
import com.brivitra.member.business.countcard.dao.model.InMbrHasCountCardVerifyExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrHasCountCardVerifyMapper {
    long countByExample(InMbrHasCountCardVerifyExample example);

    /**
     * The int is the affected row count as MyBatis reports it, so 0 means no row had that id.
     */
    int deleteByPrimaryKey(Long id);

    int insert(InMbrHasCountCardVerify record);

    int insertSelective(InMbrHasCountCardVerify record);

    List<InMbrHasCountCardVerify> selectByExample(InMbrHasCountCardVerifyExample example);

    InMbrHasCountCardVerify selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrHasCountCardVerify record, @Param("example") InMbrHasCountCardVerifyExample example);

    int updateByExample(@Param("record") InMbrHasCountCardVerify record, @Param("example") InMbrHasCountCardVerifyExample example);

    int updateByPrimaryKeySelective(InMbrHasCountCardVerify record);

    int updateByPrimaryKey(InMbrHasCountCardVerify record);
}
