/*
 * Holds one coupon's marketing figures as a Lombok @Data bean.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

@Data
public class MbrCouponMarketingInfo {
    /**
     * Primitive fields default to zero when never set, unlike the boxed fields above.
     */
    private double orderTotalMoney;
    private double preferentialMoney;
    private long totalNum;
    private long receiveNum;
    private String couponName;
    private int couponId;
    private long usedNum;
    private String conversion;
}
