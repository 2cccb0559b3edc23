/*
 * Holds one coupon's full details, including value, validity window, stock counts, usage limits
 * and timing, together with the list of stores it applies to.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so equality
 * also compares the store list element by element.
 */
@Data
public class MbrCouponDetail {
    /**
     * A boxed Long, so the id stays null until it is set.
     */
    private Long id;

    /**
     * 商铺id
     */
    private Long merchantId;

    /**
     * 优惠劵编号
     */
    private String couponNumber;

    /**
     * 优惠券名称
     */
    private String name;

    /**
     * 优惠劵面额
     */
    private BigDecimal amount;

    /**
     * 优惠劵类型
     */
    private Integer type;

    /**
     * 兑换券的商品logo
     */
    private String logo;

    /**
     * 优惠劵有效类型
     */
    private Integer validType;

    /**
     * 使用时间开始
     */
    private Date validTimeStart;

    /**
     * 使用时间截止
     */
    private Date validTimeEnd;

    /**
     * 单人限领次数
     */
    private Integer claimedTime;

    /**
     * 优惠劵总库存
     */
    private Integer totalInventory;

    /**
     * 优惠劵当前库存
     */
    private Integer availInventory;

    /**
     * 优惠劵说明
     */
    private String remark;

    /**
     * 最小消费额度
     */
    private BigDecimal miniExpendLimit;

    /**
     * 限制领取数
     */
    private Integer claimUpperLimit;

    /**
     * 核销提醒类型
     */
    private Integer remindType;

    /**
     * 使用时间段 周
     */
    private String useTimeWeek;

    /**
     * 使用时间段 天
     */
    private String useTimeDay;

    /**
     * 优惠劵来源
     */
    private Integer couponSourceType;

    /**
     * Date is mutable and the generated getter returns the stored instance itself, so a caller
     * changing it changes this object.
     */
    private Date createTime;

    private Date updateTime;

    /**
     * 活动开始时间
     */
    private Date actTimeStart;

    /**
     * 活动结束时间
     */
    private Date actTimeEnd;

    /**
     * 适用门店总数量
     */
    private Integer totalStoreNum;

    //门店列表
    private List<StoreList> storeLists;
}
