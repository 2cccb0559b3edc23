package com.brivitra.member.business.basic.mvc.service;

/**
 * Reports only whether the merchant's system status is normal, as a boolean.
 */
public interface MbrMerchantValidService {

    /**
     * 查询商户系统状态是否正常
     * @param merchantId
     * @return
     */
    boolean isValid(Long merchantId);
}
