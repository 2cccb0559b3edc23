/*
 * Declares lookups of recharge rules by rule id and by merchant, plus a check of a merchant's
 * custom recharge setting.
 */
package com.brivitra.member.business.stored.ddd.dal.mapper;

import com.brivitra.member.business.stored.ddd.dal.dto.CustomRecharges;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleById;
import com.brivitra.member.business.stored.ddd.dal.dto.RechargeRuleList;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RechargeRuleDalMapper {

    RechargeRuleById queryById(@Param("id") Long id);

    List<RechargeRuleList> queryRulesList(@Param("merchantId")Long merchantId);

    List<RechargeRuleList> queryRulesListForMerchant(@Param("merchantId")Long merchantId);

    CustomRecharges checkCustomRulesOpen(@Param("merchantId")Long merchantId);

}
