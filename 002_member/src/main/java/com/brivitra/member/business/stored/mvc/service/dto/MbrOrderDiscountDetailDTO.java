/*
 * Holds the breakdown of an order's discount: coupon savings with the coupon name, the
 * member-level amounts, and the amount knocked off as small change.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MbrOrderDiscountDetailDTO {
    /**
     *  优惠券优惠详情
     */
    private CouponDisCountInfo couponDisCountInfo;
    /**
     * 优惠活动会员等级优惠金额
     */
    private BigDecimal proMbrLevelDiscountAmount = BigDecimal.ZERO;
    /**
     * 会员等级优惠详情
     */
    private MbrLevelDiscountInfo mbrLevelDiscountInfo;
    /**
     * 零头优惠金额(抹掉多少钱)
     */
    private BigDecimal changeDiscountAmount = BigDecimal.ZERO;

    @Data
    @ToString
    public static final class CouponDisCountInfo {
        private BigDecimal couponDiscountAmount = BigDecimal.ZERO;
        private String name;
    }

    @Data
    @ToString
    public static final class MbrLevelDiscountInfo {
        /**
         * 等级优惠金额
         */
        private BigDecimal mbrLevelDiscountAmount  = BigDecimal.ZERO;

        /**
         * 权益折扣后金额
         */
        private BigDecimal levelEquitiesDiscount;
    }
}
