/*
 * Carries one coupon's record as a plain data holder. Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString, so the class holds no logic of its own.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class MbrCouponList {
    private Long id;
    private Long merchantId;
    private String couponNumber;
    private String name;
    /**
     * Money values use BigDecimal, which keeps decimal amounts exact instead of rounding them in
     * binary.
     */
    private BigDecimal amount;
    private Integer type;
    private String logo;
    private Integer validType;
    private Date validTimeStart;
    private Date validTimeEnd;
    private Integer claimedTime;
    private Integer totalInventory;
    private Integer availInventory;
    private String remark;
    private BigDecimal miniExpendLimit;
    private Integer claimUpperLimit;
    private Integer remindType;
    private String useTimeWeek;
    private String useTimeDay;
    private Integer couponSourceType;
    private Date createTime;
    private Date updateTime;
    private Date actTimeStart;
    private Date actTimeEnd;
}
