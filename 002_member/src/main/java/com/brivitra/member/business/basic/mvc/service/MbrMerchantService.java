/*
 * Merchant-level queries: a yes/no check keyed by a bare merchant id, and a fuller info fetch
 * whose inputs travel in a MerchantInfoCondition object.
 */
package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.mvc.service.condition.MerchantInfoCondition;
import com.brivitra.member.business.basic.mvc.service.dto.MerchantInfoDTO;

public interface MbrMerchantService {

    /**
     * 商户是否开通会员功能
     *
     * @param merchantId
     * @return
     */
    boolean isOpenedMember(Long merchantId);

    /**
     * 获取商户相关信息
     *
     * @param merchantInfoCondition
     * @return
     */
    MerchantInfoDTO getMerchantInfo(MerchantInfoCondition merchantInfoCondition);
}
