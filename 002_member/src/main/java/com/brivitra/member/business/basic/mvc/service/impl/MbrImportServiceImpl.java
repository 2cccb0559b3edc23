/*
 * Records the start of a member import job for a merchant. It builds an import row with the
 * caller's expected total, zero success and error counts and status 0, inserts it, and returns
 * that same object.
 */
package com.brivitra.member.business.basic.mvc.service.impl;

import com.brivitra.member.business.basic.dao.mapper.InMbrImportMapper;
import com.brivitra.member.business.basic.dao.model.InMbrImport;
import com.brivitra.member.business.basic.mvc.service.MbrImportService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrImportServiceImpl implements MbrImportService {
    @Autowired
    private InMbrImportMapper inMbrImportMapper;

    @Override
    public InMbrImport save(Long merchantUserId, Long storeUserId, String originalUrl, Long merchantId, Integer total) {

        InMbrImport inMbrImport = new InMbrImport();
        // Both counters start at zero; only the expected total comes from the caller.
        inMbrImport.setSuccessTotal(0);
        inMbrImport.setTotal(total);
        inMbrImport.setStoreUserId(storeUserId == null ? null : storeUserId);
        inMbrImport.setStatus(0);
        inMbrImport.setOriginalUrl(originalUrl);
        // Creation time is taken from the server clock at the moment of the call.
        inMbrImport.setCreateTime(new Date());
        inMbrImport.setMerchantUserId(merchantUserId == null ? null : merchantUserId);
        inMbrImport.setErrorTotal(0);
        inMbrImport.setMerchantId(merchantId);
        // The instance that was inserted is returned as is, not re-read from the store.
        inMbrImportMapper.insert(inMbrImport);
        return inMbrImport;
    }
}
