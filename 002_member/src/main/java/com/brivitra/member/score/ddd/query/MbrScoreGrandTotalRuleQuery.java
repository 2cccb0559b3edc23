/*
 * Loads the accumulated-score rule row for one merchant through the generated example-criteria
 * mapper.
 */
package com.brivitra.member.score.ddd.query;

import com.brivitra.member.score.dao.mapper.InMbrScoreGrandTotalRuleMapper;
import com.brivitra.member.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.score.dao.model.InMbrScoreGrandTotalRuleExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description 积分查询
 **/
@Component
public class MbrScoreGrandTotalRuleQuery {
    @Autowired
    private InMbrScoreGrandTotalRuleMapper inMbrScoreGrandTotalRuleMapper;

    /**
     * 根据商家ID查询配置
     * @param merchantId
     * @return
     */
    public InMbrScoreGrandTotalRule queryScoreGrandTotalRuleByMerchantId(Long merchantId){
        InMbrScoreGrandTotalRuleExample inMbrScoreGrandTotalRuleExample = new InMbrScoreGrandTotalRuleExample();
        InMbrScoreGrandTotalRuleExample.Criteria criteria = inMbrScoreGrandTotalRuleExample.createCriteria();
        // Filters by merchant only, with no enable check, so a disabled rule is returned too.
        criteria.andMerchantIdEqualTo(merchantId);
        List<InMbrScoreGrandTotalRule> inMbrScoreGrandTotalRules = inMbrScoreGrandTotalRuleMapper.selectByExample(inMbrScoreGrandTotalRuleExample);
        // Returns the first row, or null when the merchant has none. Any further rows are ignored.
        return inMbrScoreGrandTotalRules.isEmpty() ? null : inMbrScoreGrandTotalRules.get(0);
    }
}
