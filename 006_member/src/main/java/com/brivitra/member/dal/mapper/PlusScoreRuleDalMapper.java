/*
 * MyBatis mapper for plus-score rules: it pages a rule list by condition and RowBounds, and loads
 * one rule's detail by id scoped to a merchant.
 */
package com.brivitra.member.dal.mapper;

import com.brivitra.member.dal.model.PlusScoreRuleDetail;
import com.brivitra.member.dal.model.PlusScoreRuleForList;
import com.brivitra.member.query.condition.PlusScoreRuleCondition;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.RowBounds;

public interface PlusScoreRuleDalMapper {

    List<PlusScoreRuleForList> queryPlusScoreRuleListWithRowBounds(PlusScoreRuleCondition condition, RowBounds rowBounds);

    PlusScoreRuleDetail queryPlusScoreRuleByIdAndMerchantId(@Param("id")Long id,@Param("merchantId")Long merchantId);

}
