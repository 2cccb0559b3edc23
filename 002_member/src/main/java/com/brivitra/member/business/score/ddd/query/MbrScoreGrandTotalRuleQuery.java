/*
 * Looks up a merchant's score grand-total rule through the generated example mapper. It filters
 * only by merchant id and returns the first row found, or null when the merchant has no rule.
 */
package com.brivitra.member.business.score.ddd.query;

import com.brivitra.member.business.score.dao.mapper.InMbrScoreGrandTotalRuleMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRuleExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreGrandTotalRuleQuery {

    @Autowired  private InMbrScoreGrandTotalRuleMapper inMbrScoreGrandTotalRuleMapper;

    //获取积分累计规则
    public InMbrScoreGrandTotalRule queryScoreGrandTotalRuleByMerchantId(Long merchantId){
        InMbrScoreGrandTotalRuleExample example = new InMbrScoreGrandTotalRuleExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrScoreGrandTotalRule> list = inMbrScoreGrandTotalRuleMapper.selectByExample(example);
        // If several rows match, the first row the mapper returns is used, and the example sets no
        // ordering.
        return list.isEmpty() ? null : list.get(0);
    }

}
