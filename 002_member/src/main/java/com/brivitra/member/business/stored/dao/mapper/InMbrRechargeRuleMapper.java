/*
 * MyBatis mapper for InMbrRechargeRule rows, with count, select, insert, update and delete either
 * by Long id or by InMbrRechargeRuleExample criteria.
 */
package com.brivitra.member.business.stored.dao.mapper;

import com.brivitra.member.business.stored.dao.model.InMbrRechargeRule;
import com.brivitra.member.business.stored.dao.model.InMbrRechargeRuleExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface InMbrRechargeRuleMapper {
    long countByExample(InMbrRechargeRuleExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrRechargeRule record);

    int insertSelective(InMbrRechargeRule record);

    List<InMbrRechargeRule> selectByExample(InMbrRechargeRuleExample example);

    InMbrRechargeRule selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrRechargeRule record, @Param("example") InMbrRechargeRuleExample example);

    /**
     * Both example-based updates find rows through the example and return how many rows the update
     * changed, which is zero when the example matches none.
     */
    int updateByExample(@Param("record") InMbrRechargeRule record, @Param("example") InMbrRechargeRuleExample example);

    int updateByPrimaryKeySelective(InMbrRechargeRule record);

    int updateByPrimaryKey(InMbrRechargeRule record);
}
