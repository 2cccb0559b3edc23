package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.AgentWXPublicUserInfo;

import org.apache.ibatis.annotations.Param;

/**
 * 微信公众号信息关联
 */
public interface WXPublicUserInfoDalMapper {

    /**
     * 根据商户id获取微信公众号信息
     * @param merchantId
     * @return
     */
    AgentWXPublicUserInfo selectByMerchantId(@Param("merchantId") Long merchantId);
}
