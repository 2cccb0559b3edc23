/*
 * Holds one claimed member-card coupon as a plain data carrier: Lombok @Data generates its
 * getters, setters, equals, hashCode and toString, so it has no behaviour of its own and every
 * field starts as null.
 */
package com.brivitra.member.business.coupon.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 会员已领取会员卡优惠券
 * </p>
 */
@Data
public class MbrHasCouponList {

    /**
     * This id is kept separately from mbrHasCouponId, which is the field documented as the primary
     * key.
     */
    private Long mbrCouponId;
    private String couponNumber;
    private String name;
    private String logo;
    private Integer type;
    private Date verifyTime;
    private String verifyCode;
    /**
     * 使用状态
     */
    private Integer verifyStatus;
    private Integer validType;
    private Date validTimeStart;
    private Date validTimeEnd;
    private Integer claimedTime;
    private BigDecimal amount;
    private BigDecimal miniExpendLimit;
    private String useTimeWeek;
    private String useTimeDay;
    private List<Long> applyStores;
    /**
     * 主键
     */
    private Long mbrHasCouponId;
    /**
     * 使用时间
     */
    private Date useTime;
    /**
     * 获取时间
     */
    private Date claimTime;
}
