/*
 * Carries the full detail of a single coupon back to a caller as a plain data holder with no logic
 * of its own. It covers the coupon's value and type, its validity and activity windows, inventory
 * and claim counts, usage limits by amount, weekday and time of day, WeChat card colour and audit
 * results, and which stores accept it.
 */
package com.brivitra.member.manager.web.web.coupon.response;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and a no-argument constructor,
 * since no field is final. Every field is a reference type, so any value the caller never set
 * stays null rather than zero or false.
 */
@Data
public class MbrCouponDetailResponse {
    /**
     * 优惠券编号
     */
    private String couponNumber;

    /**
     * 优惠券名称
     */
    private String name;

    /**
     * 优惠券金额，折扣
     */
    private BigDecimal amount;

    /**
     * 优惠券类型
     */
    private Integer type;

    /**
     * 优惠券来源类型
     */
    private Integer couponSourceType;

    /**
     * 优惠券Logo
     */
    private String logo;

    /**
     * 优惠券有效期类型
     */
    private Integer validType;

    /**
     * 优惠券有效期开始时间
     */
    private Date validTimeStart;

    /**
     * 优惠券有效期结束时间
     */
    private Date validTimeEnd;

    /**
     * 已领取数量
     */
    private Integer claimedTime;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 优惠券库存总量
     */
    private Long totalInventory;

    /**
     * 优惠券库存可用量
     */
    private Long availInventory;

    /**
     * 使用说明
     */
    private String remark;

    /**
     * 满额限制
     */
    private BigDecimal miniExpendLimit;

    /**
     * 领取上限
     */
    private Integer claimUpperLimit;

    /**
     * 星期使用时间段
     */
    private String useTimeWeek;

    /**
     * 天使用时间段
     */
    private String useTimeDay;

    /**
     * 即将过期提醒
     */
    private Integer remindType;

    /**
     * 优惠券活动开始时间
     */
    private Date actTimeStart;

    /**
     * 优惠券活动结束时间
     */
    private Date actTimeEnd;

    /**
     * 删除标记
     */
    private Integer deleted;

    /**
     * 卡券颜色
     */
    private String wxColor;

    /**
     * 库存同步方式
     */
    private String syncType;

    /**
     * 微信卡券领取中心子标题
     */
    private String wxCenterSubTitle;

    /**
     * 微信审核状态
     */
    private Integer wxAuditStatus;

    /**
     * 微信拒绝原因
     */
    private String wxRefuseReason;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 可使用门店数量
     */
    private Integer storeNum;

    /**
     * 总门店数量
     */
    private Integer totalStoreNum;

    /**
     * 优惠券可使用门店
     */
    private String storeIds;

    /**
     * 仅一个可使用门店时的门店名称
     */
    private String onlyOneStoreName;
}
