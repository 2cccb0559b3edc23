/*
 * Stored-value rule lookups: one rule by id, and two forms of the merchant's rule list that share
 * RechargeRuleList rows. It also reads the custom-amount setting as a CustomRecharges object,
 * which is null when no row matches.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.dal.model.CustomRecharges;
import com.brivitra.member.query.dal.model.RechargeRuleById;
import com.brivitra.member.query.dal.model.RechargeRuleList;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RechargeRuleDalMapper {

    /**
     * 根据储值规则ID获取储值规则详情
     */
    RechargeRuleById queryById(@Param("id") Long id);

    /**
     * 查询商户储值规则列表
     */
    List<RechargeRuleList> queryRulesList(@Param("merchantId") Long merchantId);

    /**
     * 查询商户储值规则列表(商户端)
     */
    List<RechargeRuleList> queryRulesListForMerchant(@Param("merchantId") Long merchantId);

    /**
     * 查询商户是否开通自定义面值充值功能
     */
    CustomRecharges checkCustomRulesOpen(@Param("merchantId") Long merchantId);
}
