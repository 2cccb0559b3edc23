/*
 * Coupon lookups: a merchant's coupon list and its total, the stores a coupon applies to or a
 * merchant owns, a store's coupon ids, and a member's coupons with their details. Methods with
 * several arguments name each one with @Param so the mapped SQL can refer to it by that name.
 * Single-argument methods without @Param, such as countStoreListByMerchantId and
 * findStoresByMbrHasCouponId, rely on MyBatis binding the lone value directly.
 */
package com.brivitra.member.query.dal.mapper;

import com.brivitra.member.query.condition.MbrCouponListCondition;
import com.brivitra.member.query.dal.model.MbrCouponDetail;
import com.brivitra.member.query.dal.model.MbrCouponList;
import com.brivitra.member.query.dal.model.MbrHasCouponDetail;
import com.brivitra.member.query.dal.model.MbrHasCouponList;
import com.brivitra.member.query.dal.model.StoreList;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MbrCouponDalMapper {

    //获取会员优惠券列表
    List<MbrCouponList> findMbrCouponList(MbrCouponListCondition condition);
    //获取会员优惠券列表总数
    Integer countMbrCouponList(MbrCouponListCondition condition);
    //查询适用门店
    List<StoreList> findStoreListByCouponNumber(@Param("couponNumber")String couponNumber,@Param("name")String name);
    //查询商户下所有的门店列表
    List<StoreList> findStoreListByMerchantId(@Param("merchantId") Long merchantId, @Param("name") String name);
    //查询商户下所有的门店总数
    Integer countStoreListByMerchantId(Long merchantId);
    //查询门店下所有的优惠券id list
    List<Long> findStoreHasCouponList(@Param("storeId") Long storeId);

    /**
     * Takes the same member and status as findMbrHasCouponList, so the two give a total and the
     * matching rows.
     */
    Integer countMbrHasCoupons(@Param("memberId")Long memberId,@Param("status") Integer status);

    List<MbrHasCouponList> findMbrHasCouponList(@Param("memberId") Long memberId,@Param("status") Integer status);

    MbrCouponDetail getMbrCouponDetailInfo(@Param("couponNumber") String couponNumber);

    MbrHasCouponDetail getMbrHasCouponDetail(@Param("mbrHasCouponId") Long mbrHasCouponId);

    List<Long> findStoresByMbrHasCouponId(Long mbrHasCouponId);
}
