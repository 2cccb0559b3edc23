/*
 * Describes one coupon a member holds, joining the coupon's own definition (amount, spending
 * limit, validity window, usable times) with the holding record's id and its claim and use times.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class MbrHasCouponList {

    //store_coupon id
    private Long mbrCouponId;

    private String couponNumber;

    private String name;

    private String logo;

    private Integer type;

    private Date verifyTime;

    private Integer validType;

    private Date validTimeStart;

    private Date validTimeEnd;

    private Integer claimedTime;

    private BigDecimal amount;

    private BigDecimal miniExpendLimit;

    private String useTimeWeek;

    private String useTimeDay;

    //适用门店id的集合
    private List<Long> applyStores;

    //mbr_has_coupon id
    private Long mbrHasCouponId;

    private Date useTime;

    private Date claimTime;
}
