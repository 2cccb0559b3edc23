/*
 * Creates and inserts a member import record with success and error totals at 0, status 0, the
 * current creation time, the expected row total and the uploaded file's URL. It returns the same
 * object that was passed to the mapper.
 */
package com.brivitra.member.basic.mvc.service.impl;

import com.brivitra.member.basic.dao.mapper.InMbrImportMapper;
import com.brivitra.member.basic.dao.model.InMbrImport;
import com.brivitra.member.basic.mvc.service.MbrImportService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MbrImportServiceImpl implements MbrImportService {

    @Autowired
    private InMbrImportMapper inMbrImportMapper;
    @Override
    public InMbrImport save(Long merchantUserId, Long storeUserId, String originalUrl, Long merchantId,Integer total) {

        InMbrImport inMbrImport = new InMbrImport();
        inMbrImport.setSuccessTotal(0);
        inMbrImport.setTotal(total);
        inMbrImport.setStoreUserId(storeUserId == null ? null : storeUserId);
        // Status 0 is the value before the import loop in ImportMemberThreadServiceImpl sets 1
        // and, once every row is handled, 2.
        inMbrImport.setStatus(0);
        inMbrImport.setOriginalUrl(originalUrl);
        inMbrImport.setCreateTime(new Date());
        inMbrImport.setMerchantUserId(merchantUserId == null ? null :merchantUserId);
        inMbrImport.setErrorTotal(0);
        inMbrImport.setMerchantId(merchantId);
        inMbrImportMapper.insert(inMbrImport);
        return  inMbrImport;
    }
}
