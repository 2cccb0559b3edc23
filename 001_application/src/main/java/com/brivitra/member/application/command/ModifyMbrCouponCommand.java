/*
 * A mutable holder for the attributes of a member coupon being modified. It holds no logic, so
 * every value is only stored and read back through accessors that Lombok generates.
 */
package com.brivitra.member.application.command;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class ModifyMbrCouponCommand {

    /**
     * Every field uses a wrapper or reference type. A field the caller never sets stays null
     * rather than zero or false, so an omitted value can be told apart from a zero one.
     */
    private Long mbrCouponId;
    /**
     * 优惠券编号
     */
    private String couponNumber;

    /**
     * 优惠券名称
     */
    private String name;

    /**
     * 优惠券面额
     */
    private BigDecimal amount;

    /**
     * 优惠券类型                                        1：兑换优惠券；        2：代金券；    3：折扣券
     */
    private Integer type;

    /**
     * logo
     */
    private String logo;

    /**
     * 有效时间类型                                   1：固定时间；    2：动态时间
     */
    private Integer validType;

    /**
     * 有效开始时间
     */
    private Date validTimeStart;

    /**
     * 有效结束时间
     */
    private Date validTimeEnd;

    /**
     * 领取后有效时间，单位天
     */
    private Integer claimedTime;

    /**
     * 总库存
     */
    private Long totalInventory;

    /**
     * 其他描述
     */
    private String remark;

    /**
     * 消费满多少减
     */
    private BigDecimal miniExpendLimit;

    /**
     * 每人领取上限
     */
    private Integer claimUpperLimit;

    /**
     * 到期提醒                                 0：无提醒；1：过期前一天；2：过期前三天；3：过期前一周；4：过期前一个月；
     */
    private Integer remindType;

    /**
     * 每周有效时间
     */
    private String useTimeWeek;

    /**
     * 每天有效时间
     */
    private String useTimeDay;

    /**
     * 优惠券来源                                       1：会员积分兑换；2：商家手动发放；3：新会员优惠券；4:商家优惠券；
     */
    private Integer couponSourceType;

    /**
     * 活动期间开始时间
     */
    private Date actTimeStart;

    /**
     * 活动期间结束时间
     */
    private Date actTimeEnd;

    /**
     * 门店ids
     */
    private String storeIds;

}
