/*
 * MyBatis lookup that returns a merchant's sub-merchant id string for a Long merchant id.
 */
package com.brivitra.member.dao.dal;

import org.apache.ibatis.annotations.Param;

public interface MbrMerchantDalMapper {

    /**
     * 根据商户id查询子商户id
     * @param merchantId
     * @return
     */
    String selectSubMchIdByMerchantId(@Param("merchantId") Long merchantId);
}
