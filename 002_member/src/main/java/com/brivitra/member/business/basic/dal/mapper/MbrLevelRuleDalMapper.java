/*
 * Adds one count query to the InMbrLevel CRUD methods it inherits. The query takes a level id, a
 * single recharge amount and a rule id, and the SQL reads each of them by its @Param name.
 */
package com.brivitra.member.business.basic.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMbrLevelMapper;

import java.math.BigDecimal;

import org.apache.ibatis.annotations.Param;

public interface MbrLevelRuleDalMapper extends InMbrLevelMapper {
    long countMerchantLevelRule(@Param("mbrLevelId") Long mbrLevelId, @Param("oneRechargeAmount") BigDecimal oneRechargeAmount, @Param("levelRuleId") Long levelRuleId);
}
