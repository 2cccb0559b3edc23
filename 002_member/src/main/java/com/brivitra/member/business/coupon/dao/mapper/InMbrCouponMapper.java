/*
 * Declares MyBatis statements over coupon rows: counting, selecting and updating rows picked by an
 * example's criteria, and inserting, reading, updating or deleting one row by its Long id.
 */
package com.brivitra.member.business.coupon.dao.mapper;

import com.brivitra.member.business.coupon.dao.model.InMbrCoupon;
import com.brivitra.member.business.coupon.dao.model.InMbrCouponExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Generated CRUD mapper over mbr_coupon.
 */
public interface InMbrCouponMapper {
    long countByExample(InMbrCouponExample example);

    int deleteByPrimaryKey(Long id);

    int insert(InMbrCoupon record);

    int insertSelective(InMbrCoupon record);

    List<InMbrCoupon> selectByExample(InMbrCouponExample example);

    InMbrCoupon selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") InMbrCoupon record, @Param("example") InMbrCouponExample example);

    int updateByExample(@Param("record") InMbrCoupon record, @Param("example") InMbrCouponExample example);

    int updateByPrimaryKeySelective(InMbrCoupon record);

    int updateByPrimaryKey(InMbrCoupon record);
}
