package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.dao.model.InMbrImport;

/**
 * Records an uploaded member import file by its file id, together with the merchant, store and
 * uploading user who own it.
 */
public interface MbrImportService {

    /**
     * 保存导入会员文件
     * @param merchantId
     * @param storeId
     * @param fileId
     * @param userId
     * @param userType
     * @return
     */
    InMbrImport save(Long merchantId, Long storeId, String fileId, Long userId, Integer userType);
}
