/*
 * MyBatis mapper for two queries: the SKUs of one combo, and a member-equities amount for one
 * merchant. Arguments are bound by their @Param names.
 */
package com.brivitra.member.business.combo.mvc.dal.mapper;

import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ComboDalMapper {

    List<ProGoodsSkuDTO> findSkusByComboId(@Param(value = "comboId") Long comboId);

    BigDecimal getMbrEquities(@Param(value = "merId")Long merId);
}
