/*
 * Builds the score notice for one merchant from two separate lookups: the merchant's enabled
 * grand-total score rule, whose properties are copied onto a new DTO, and the merchant's config
 * row, which supplies the gift score. Both lookups filter only by merchant id, set no ordering,
 * and take the first row returned. The gift score falls back to zero when the merchant has no
 * config row.
 */
package com.brivitra.member.business.score.ddd.query;

import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.score.dao.mapper.InMbrScoreGrandTotalRuleMapper;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRule;
import com.brivitra.member.business.score.dao.model.InMbrScoreGrandTotalRuleExample;
import com.brivitra.member.business.score.ddd.query.dto.MbrScoreNoticeDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 积分提示查询
 */
@Component
public class MbrScoreNoticeQuery {

    @Autowired
    private InMbrScoreGrandTotalRuleMapper inMbrScoreGrandTotalRuleMapper;

    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;
    /**
     * 查询启用的累计积分规则及积分兑换礼品配置
     */
    public MbrScoreNoticeDTO queryScoreNotice(@Param("merchantId") MerchantId merchantId) {
        MbrScoreNoticeDTO mbrScoreNoticeDTO = new MbrScoreNoticeDTO();
        InMbrScoreGrandTotalRuleExample example = new InMbrScoreGrandTotalRuleExample();
        // Only rules whose enable flag equals 1 match, and a null merchantId throws here when
        // getId() is called.
        example.createCriteria().andMerchantIdEqualTo(merchantId.getId()).andEnableEqualTo(Byte.valueOf("1"));
        List<InMbrScoreGrandTotalRule> inMbrScoreGrandTotalRules = inMbrScoreGrandTotalRuleMapper.selectByExample(example);
        if(inMbrScoreGrandTotalRules!=null&&!inMbrScoreGrandTotalRules.isEmpty()){
            // Properties are copied by matching names; when no enabled rule exists, the DTO keeps
            // its default field values.
            BeanUtils.copyProperties(inMbrScoreGrandTotalRules.get(0),mbrScoreNoticeDTO);
        }
        //查询是否有积分兑换礼品
        InMbrConfigExample inMbrConfigExample = new InMbrConfigExample();
        inMbrConfigExample.createCriteria().andMerchantIdEqualTo(merchantId.getId());
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(inMbrConfigExample);
        if(inMbrConfigs==null||inMbrConfigs.isEmpty()){
            // A merchant without a config row gets a gift score of 0 rather than null.
            mbrScoreNoticeDTO.setGiftScore(new BigDecimal(0));
        }else{
            mbrScoreNoticeDTO.setGiftScore(inMbrConfigs.get(0).getGiftScore());
        }
        return mbrScoreNoticeDTO;
    }
}
