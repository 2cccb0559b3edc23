/*
 * MyBatis mapper for coupon reads: coupon lists with matching counts, the stores a coupon or
 * merchant covers, a member's held coupons, and single-coupon details. Each @Param name is the
 * name the mapped SQL uses for that argument. The coupon list and its count take the same
 * MbrCouponListCondition, so one condition object can drive both a page query and its total.
 */
package com.brivitra.member.business.coupon.ddd.dal.mapper;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreList;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponList;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponDetail;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrHasCouponList;
import com.brivitra.member.business.coupon.ddd.query.condition.MbrCouponListCondition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrCouponDalMapper {

    List<MbrCouponList> findMbrCouponList(MbrCouponListCondition mbrCouponListCondition);

    Integer countMbrCouponList(MbrCouponListCondition mbrCouponListCondition);

    List<StoreList> findStoreListByCouponNumber(@Param("couponNumber") String couponNumber, @Param("name") String name);

    List<StoreList> findStoreListByMerchantId(@Param("merchantId") Long merchantId, @Param("name") String name);

    Integer countStoreListByMerchantId(Long merchantId);

    List<Long> findStoreHasCouponList(@Param("storeId") Long storeId);

    Integer countMbrHasCoupons(@Param("memberId") Long memberId, @Param("status") Integer status);

    /**
     * Unlike countMbrHasCoupons, this also takes a merchant id, so the list and that count are not
     * bound by the same arguments.
     */
    List<MbrHasCouponList> findMbrHasCouponList(@Param("memberId") Long memberId, @Param("status") Integer status, @Param("merchantId") Long merchantId);

    MbrCouponDetail getMbrCouponDetailInfo(@Param("couponNumber") String couponNumber);

    MbrHasCouponDetail getMbrHasCouponDetail(@Param("mbrHasCouponId") Long mbrHasCouponId);

    /**
     * Returns full store rows; findStoreIdsByMbrHasCouponId returns only the ids for the same held
     * coupon.
     */
    List<StoreList> findStoresByMbrHasCouponId(Long mbrHasCouponId);

    List<Long> findStoreIdsByMbrHasCouponId(Long mbrHasCouponId);

    /**
     * The list is bound under the plural name couponNumbers although the Java parameter is
     * couponNumber, so the SQL must refer to couponNumbers.
     */
    boolean isAllExist(@Param("couponNumbers") List<String> couponNumber, @Param("merchantId") Long merchantId);
}
