/*
 * Builds the score notice for a merchant from two sources: the merchant's enabled
 * accumulated-score rule and the gift score in the member config. Rule fields are copied into the
 * DTO only when an enabled rule exists, and otherwise they keep their defaults. The gift score is
 * set in every case and falls back to zero when the merchant has no config row. The two lookups
 * are independent, so their order does not matter.
 */
package com.brivitra.member.score.ddd.query;

import com.brivitra.member.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.basic.dao.model.InMbrConfig;
import com.brivitra.member.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.score.dao.mapper.InMbrScoreGrandTotalRuleMapper;
import com.brivitra.member.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.score.dao.model.InMbrScoreGrandTotalRuleExample;
import com.brivitra.member.score.ddd.query.dto.MbrScoreNoticeDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrScoreNoticeQuery{
    @Autowired
    private InMbrScoreGrandTotalRuleMapper inMbrScoreGrandTotalRuleMapper;
    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    /**
     * 积分通知查询
     * @param merchantId
     * @return
     */
    public MbrScoreNoticeDTO queryScoreNotice(@Param("merchantId")MerchantId merchantId){
        MbrScoreNoticeDTO mbrScoreNoticeDTO = new MbrScoreNoticeDTO();
        InMbrScoreGrandTotalRuleExample inMbrScoreGrandTotalRuleExample = new InMbrScoreGrandTotalRuleExample();
        InMbrScoreGrandTotalRuleExample.Criteria criteria = inMbrScoreGrandTotalRuleExample.createCriteria();
        // Only rules with enable value 1 match, unlike MbrScoreGrandTotalRuleQuery, which ignores
        // the flag. The MerchantId must be non-null, since getId is called on it.
        criteria.andMerchantIdEqualTo(merchantId.getId()).andEnableEqualTo(Byte.valueOf("1"));
        List<InMbrScoreGrandTotalRule> inMbrScoreGrandTotalRules  = inMbrScoreGrandTotalRuleMapper.selectByExample(inMbrScoreGrandTotalRuleExample);
        if (inMbrScoreGrandTotalRules != null && !inMbrScoreGrandTotalRules.isEmpty()) {
            // Copies same-named properties from the first enabled rule. With several enabled rows,
            // only the first is used.
            BeanUtils.copyProperties(inMbrScoreGrandTotalRules.get(0), mbrScoreNoticeDTO);
        }
        InMbrConfigExample inMbrConfigExample = new InMbrConfigExample();
        InMbrConfigExample.Criteria criteria2 = inMbrConfigExample.createCriteria();
        criteria2.andMerchantIdEqualTo(merchantId.getId());
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(inMbrConfigExample);
        // With no config row the gift score is zero rather than null.
        if(inMbrConfigs == null || inMbrConfigs.isEmpty()){
            mbrScoreNoticeDTO.setGiftScore(new BigDecimal(0));
        }else {
            // Takes the gift score from the first config row exactly as stored.
            mbrScoreNoticeDTO.setGiftScore(inMbrConfigs.get(0).getGiftScore());
        }
        return  mbrScoreNoticeDTO;
    }
}
