/*
 * Carries one entry of a user's coupon list, combining coupon attributes with the times of that
 * user's claim. Lombok @Data supplies accessors and field-wise equality.
 */
package com.brivitra.member.h5.coupon.web.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class CouponListResponse {
    //用户已领取的优惠券id
    private Long mbrHasCouponId;
    //couponId
    private String couponNumber;
    private String name;
    private BigDecimal amount;

    private String logo;
    //领取时间
    private Date claimTime;
    //核销时间
    private Date verifyTime;
    //使用时间
    private Date useTime;

    private Integer validType;
    private Date validTimeStart;
    private Date validTimeEnd;
    private Integer claimedTime;

    /**
     * Typed Integer here, unlike the Long availInventory in CouponDetailInfoResponse, so copying
     * between the two needs a conversion.
     */
    private Integer availInventory;

    private Date actTimeStart;
    private Date actTimeEnd;

    private BigDecimal miniExpendLimit;

}
