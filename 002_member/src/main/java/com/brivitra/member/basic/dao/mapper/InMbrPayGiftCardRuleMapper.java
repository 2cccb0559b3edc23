/*
 * Persists and queries InMbrPayGiftCardRule rows through MyBatis, either by the Long primary key
 * or by criteria built in an InMbrPayGiftCardRuleExample.
 */
package com.brivitra.member.basic.dao.mapper;

import com.brivitra.member.basic.dao.model.InMbrPayGiftCardRule;
import com.brivitra.member.basic.dao.model.InMbrPayGiftCardRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrPayGiftCardRuleMapper {
    long countByExample(InMbrPayGiftCardRuleExample example);

    /**
     * The int result of this method and of the other write methods is the affected-row count that
     * the JDBC driver reports for the statement.
     */
    int deleteByPrimaryKey(Long id);

    int insert(InMbrPayGiftCardRule record);

    int insertSelective(InMbrPayGiftCardRule record);

    List<InMbrPayGiftCardRule> selectByExample(InMbrPayGiftCardRuleExample example);

    InMbrPayGiftCardRule selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrPayGiftCardRule record, @Param("example") InMbrPayGiftCardRuleExample example);

    int updateByExample(@Param("record") InMbrPayGiftCardRule record, @Param("example") InMbrPayGiftCardRuleExample example);

    int updateByPrimaryKeySelective(InMbrPayGiftCardRule record);

    int updateByPrimaryKey(InMbrPayGiftCardRule record);
}
