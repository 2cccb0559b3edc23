/*
 * MyBatis mapper that fetches a merchant's WeChat card, either as a full MbrWxCardDTO or only its
 * card id, by merchant id.
 */
package com.brivitra.member.business.coupon.ddd.dal.mapper;

import com.brivitra.member.business.coupon.ddd.dal.dto.MbrWxCardDTO;

import org.apache.ibatis.annotations.Param;

public interface MbrCardDalMapper {

    MbrWxCardDTO searchWxCardDetail(@Param("merchantId") Long merchantId);

    String searchWxCardId(@Param("merchantId") Long merchantId);
}
