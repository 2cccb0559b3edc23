/*
 * Looks up the score grand-total rule of a merchant by merchant id, returning the first matching
 * row or null when none exists.
 */
package com.brivitra.member.query;

import com.brivitra.member.dao.mapper.InMbrScoreGrandTotalRuleMapper;
import com.brivitra.member.dao.mapper.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.dao.mapper.model.InMbrScoreGrandTotalRuleExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreGrandTotalRuleQuery {

    @Autowired
    private InMbrScoreGrandTotalRuleMapper inMbrScoreGrandTotalRuleMapper;

    public InMbrScoreGrandTotalRule queryScoreGrandTotalRuleByMerchantId(Long merchantId){
        InMbrScoreGrandTotalRuleExample example = new InMbrScoreGrandTotalRuleExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrScoreGrandTotalRule> list = inMbrScoreGrandTotalRuleMapper.selectByExample(example);
        // When several rows match, only the first one returned by selectByExample is used; a
        // merchant with no row yields null rather than an exception.
        return  list.isEmpty()?null:list.get(0);
    }
}
