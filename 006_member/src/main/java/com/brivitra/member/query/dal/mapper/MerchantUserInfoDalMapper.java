/*
 * Lists a merchant's users, and the ids of its default users, by merchant id.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.dal.model.MerchantUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MerchantUserInfoDalMapper {

    List<MerchantUser> selectMerchantUserListByMerchantId(@Param("merchantId") Long merchantId);

    List<Long> selectDefaultMerchantUserId(Long merchantId);
}
