/*
 * Decides whether a merchant is valid by selecting its validity rows with an example-criteria
 * query on merchant id and reading the status of the first row.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.dao.mapper.InMbrMerchantValidMapper;
import com.brivitra.member.business.basic.dao.model.InMbrMerchantValid;
import com.brivitra.member.business.basic.dao.model.InMbrMerchantValidExample;
import com.brivitra.member.business.basic.mvc.service.MbrMerchantValidService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrMerchantValidServiceImpl implements MbrMerchantValidService {
    private static final Logger log = LoggerFactory.getLogger(MbrMerchantValidServiceImpl.class);

    @Autowired
    private InMbrMerchantValidMapper inMbrMerchantValidMapper;

    @Override
    public boolean isValid(Long merchantId) {
        InMbrMerchantValidExample example = new InMbrMerchantValidExample();
        example.createCriteria()
                .andMerchantIdEqualTo(merchantId);
        // Only the first returned row decides the answer; any further rows for the same merchant
        // are ignored.
        List<InMbrMerchantValid> merchantValidList = inMbrMerchantValidMapper.selectByExample(example);
        // A null or empty result means no record, which counts as not valid. A first row with
        // status 1 gives true, and any other status, such as 0 or 2, gives false.
        if (merchantValidList != null && merchantValidList.size() > 0) {
            return merchantValidList.get(0).getStatus() == 1;
        }
        return false;
    }
}
