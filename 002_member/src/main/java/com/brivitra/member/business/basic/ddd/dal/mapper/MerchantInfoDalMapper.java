/*
 * Declares MyBatis lookups around a merchant: its info, activated-component count, payment config,
 * store lists, product use and user records. Single-object methods return null when no row matches
 * and throw TooManyResultsException when several match. The Integer returns are boxed, so an
 * absent result is null rather than an error.
 */
package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.MerchantInfo;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantPayConfig;
import com.brivitra.member.business.basic.ddd.dal.dto.MerchantUseProductDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.basic.ddd.dal.dto.UserInfoDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 商户信息关联
 */
public interface MerchantInfoDalMapper {

    /**
     * 查询商户信息
     *
     * @param id 商户id
     * @return
     */
    MerchantInfo queryMerchantInfo(@Param("merchantId") Long id);

    /**
     * 查询商户已激活的组件
     * @param merchantId
     * @param merchantComponentId
     * @return
     */
    Integer countMerchantComponent(@Param("merchantId") Long merchantId, @Param("merchantComponentId") Long merchantComponentId);

    /**
     * 用户支付配置的查询
     * @param payEntry
     * @param payType
     * @param merchantId
     * @return
     */
    MerchantPayConfig selectPaymentConfig(@Param("payEntry") Integer payEntry, @Param("payType") Integer payType, @Param("merchantId") Long merchantId);

    List<StoreList> selectStoreListByMerchantId(Long merchantId);

    /**
     * 根据商户id查询店铺列表
     * @param merchanId
     * @return
     */
    List<StoreList> queryStoreListByEnableAndMerchantId(Long merchanId);

    MerchantUseProductDTO selectMerchantUseProduct(@Param("merchantId") Long merchantId, @Param("productId") Long productId);

    /**
     * 根据用户id获取用户信息
     * @param id
     * @return
     */
    UserInfoDTO selectUserById(@Param("id") Long id);

    /**
     * 获取门店用户信息
     * @param id
     * @return
     */
     UserInfoDTO selectStoreUserByPrimaryKey(@Param("id") Long id);

     /**
      * Returns a boxed Integer rather than a boolean, so a row-less result comes back as null.
      * Check for null before unboxing.
      */
     Integer isOpenedMember(@Param("merchantId") Long merchantId);

}
