package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.dal.model.MerchantInfo;

import org.apache.ibatis.annotations.Param;

/**
 * 获取商户信息
 *
 */
public interface MerchantInfoDalMapper {

	/**
	 * 查询商户信息
	 * 
	 * @param merchantId 商户ID
	 * @return 商户信息
	 */
	MerchantInfo queryMerchantInfo(@Param(value = "merchantId") Long merchantId);
}
