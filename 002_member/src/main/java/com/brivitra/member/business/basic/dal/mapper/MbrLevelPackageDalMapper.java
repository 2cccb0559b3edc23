/*
 * MyBatis mapper that adds coupon and SKU lookups, each taking a list of codes or ids, to the
 * inherited InMbrLevelPackage CRUD methods.
 */
package com.brivitra.member.business.basic.dal.mapper;

import com.brivitra.member.business.basic.dao.mapper.InMbrLevelPackageMapper;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelPackageDTO;

import java.util.List;

public interface MbrLevelPackageDalMapper extends InMbrLevelPackageMapper {
    /**
     * Each lone List argument here reaches the SQL under MyBatis's default name list.
     */
    List<MbrLevelPackageDTO.Coupon> selectCoupons(List<String> couponCodeList);

    List<MbrLevelPackageDTO.Sku> selectSkus(List<Long> skuIdList);
    boolean skuIsAllExist(List<Long> skuIdList);
}
