package com.brivitra.member.business.coupon.ddd.dal.mapper;

import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityPullNewEffect;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrActivityRetention;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrCouponMarketingInfo;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrReceiveByDay;
import com.brivitra.member.business.coupon.ddd.dal.dto.MbrUsedInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for per-merchant coupon marketing statistics; id is always the merchant id and
 * couponId the coupon.
 */
public interface MbrCouponMarketingMapper {
    /**
     * @param id 商户id
     * @param name 卡券名称
     * @return 卡券概况List
     */
    List<MbrCouponMarketingInfo> selectCoupon(@Param("id") long id, @Param("name") String name);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     * @return 卡券概况
     */
    MbrCouponMarketingInfo selectCouponByMerchantId(@Param("id") long id, @Param("couponId") int couponId);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     * @return MbrUsedInfo 卡券核销信息
     */
    MbrUsedInfo selectCouponUsed(@Param("id") long id, @Param("couponId") int couponId);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     * @return 卡券领取按日统计
     */
    List<MbrReceiveByDay> receiveCouponByDay(@Param("id") long id,@Param("couponId") int couponId);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     * @return 拉新效果
     */
    MbrActivityPullNewEffect selectNewNum(@Param("id") long id, @Param("couponId") int couponId);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     * @return 老顾客回访
     */
    MbrActivityPullNewEffect selectRepeatCustomers(@Param("id") long id, @Param("couponId") int couponId);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     * @return 挽回流失效果统计
     */
    MbrActivityPullNewEffect selectSaveLoseNum(@Param("id") long id, @Param("couponId") int couponId);

    /**
     * @param id 商户id
     * @param couponId 卡券ID
     */
    MbrActivityRetention selectactivityRetention(@Param("time") int time, @Param("id") long id, @Param("couponId") int couponId);
}
