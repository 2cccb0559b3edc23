/*
 * Maps pay gift card rule rows through MyBatis: count, select and update driven by an example's
 * criteria, plus single-row insert, read, update and delete keyed by the Long id.
 */
package com.brivitra.member.dao.mapper;

import com.brivitra.member.dao.mapper.model.InMbrPayGiftCardRule;
import com.brivitra.member.dao.mapper.model.InMbrPayGiftCardRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrPayGiftCardRuleMapper {
    /**
     * Counts come back as a long, while the int returned by the write methods is the number of
     * rows affected.
     */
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
