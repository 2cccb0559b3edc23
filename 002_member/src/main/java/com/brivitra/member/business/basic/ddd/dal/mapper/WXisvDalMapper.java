/*
 * Reads WXisv records: either the one for a merchant id, or all of them.
 */
package com.brivitra.member.business.basic.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.WXisv;

import java.util.List;

/**
 * 微信平台信息关联
 */
public interface WXisvDalMapper {

    WXisv selectByMerchantId(Long merchantId);

    List<WXisv> findAll();
}
