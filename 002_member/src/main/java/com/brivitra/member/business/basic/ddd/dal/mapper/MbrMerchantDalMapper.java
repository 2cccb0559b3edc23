package com.brivitra.member.business.basic.ddd.dal.mapper;

import org.apache.ibatis.annotations.Param;

/**
 * 会员基础中心商户相关
 */
public interface MbrMerchantDalMapper {

    /**
     * 查询商户微信子商户号
     * @param merchantId
     * @return
     */
    String selectSubMchIdByMerchantId(@Param("merchantId") Long merchantId);
}
