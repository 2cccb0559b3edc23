/*
 * MyBatis mapper for InMbrPayGiftCardRule rows, found by Long id or by criteria in an
 * InMbrPayGiftCardRuleExample. Each method binds to the statement named after it in this
 * interface's namespace, so renaming one breaks it, and int results from writes are affected-row
 * counts.
 */
package com.brivitra.member.business.basic.dao.mapper;

import com.brivitra.member.business.basic.dao.model.InMbrPayGiftCardRule;
import com.brivitra.member.business.basic.dao.model.InMbrPayGiftCardRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrPayGiftCardRuleMapper {
    long countByExample(InMbrPayGiftCardRuleExample example);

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
