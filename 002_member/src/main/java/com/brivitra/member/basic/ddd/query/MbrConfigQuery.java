/*
 * Looks up a merchant's member configuration by merchant id and returns the first matching row, or
 * null when none exists.
 */
package com.brivitra.member.basic.ddd.query;

import com.brivitra.member.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.basic.dao.model.InMbrConfig;
import com.brivitra.member.basic.dao.model.InMbrConfigExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会员配置
 */
@Component
public class MbrConfigQuery {


    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    public InMbrConfig queryByMerchantId(Long merchantId) {

        InMbrConfigExample example = new InMbrConfigExample();

        example.createCriteria().andMerchantIdEqualTo(merchantId);

        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(example);

        // If several rows match the merchant, the first in mapper order is used; the example sets
        // no ordering.
        return inMbrConfigs.isEmpty() ? null : inMbrConfigs.get(0);

    }

}
