/*
 * Looks up the member configuration row for one merchant through an example-criteria query on the
 * generated config mapper.
 */
package com.brivitra.member.query;

import com.brivitra.member.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.dao.mapper.model.InMbrConfig;
import com.brivitra.member.dao.mapper.model.InMbrConfigExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrConfigQuery {

    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    public InMbrConfig queryByMerchantId(Long merchantId) {
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrConfig> inMbrConfigs = inMbrConfigMapper.selectByExample(example);
        // Several rows can match one merchant id; only the first one returned is used, and no
        // match yields null instead of an exception.
        return inMbrConfigs.isEmpty() ? null : inMbrConfigs.get(0);
    }
}
