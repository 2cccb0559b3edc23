/*
 * Reads a merchant's member configuration row by merchant id using an example-criteria query on
 * the config mapper.
 */
package com.brivitra.member.business.basic.ddd.query;

import com.brivitra.member.business.basic.dao.mapper.InMbrConfigMapper;
import com.brivitra.member.business.basic.dao.model.InMbrConfig;
import com.brivitra.member.business.basic.dao.model.InMbrConfigExample;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MbrConfigQuery {

    @Autowired
    private InMbrConfigMapper inMbrConfigMapper;

    /**
     *  查商户配置信息
     * @param merchantId
     * @return
     */
    public InMbrConfig queryByMerchantId(Long merchantId){
        InMbrConfigExample example = new InMbrConfigExample();
        example.createCriteria().andMerchantIdEqualTo(merchantId);
        List<InMbrConfig> inMbrConfigs =  inMbrConfigMapper.selectByExample(example);
        // Returns null when the merchant has no row; when several rows match, the first row the
        // mapper returns is used and the others are ignored.
        return inMbrConfigs.isEmpty()?null:inMbrConfigs.get(0);
    }
}
