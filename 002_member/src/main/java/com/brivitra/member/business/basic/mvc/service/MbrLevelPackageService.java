/*
 * A single lookup from a member level id to an MbrLevelPackageDTO; no write operations are
 * declared.
 */
package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelPackageDTO;

public interface MbrLevelPackageService {


    /**
     * 根据会员等级id查询等级详情
     * @param levelId
     * @return
     */
    MbrLevelPackageDTO getByLevelId(Long levelId);
}
