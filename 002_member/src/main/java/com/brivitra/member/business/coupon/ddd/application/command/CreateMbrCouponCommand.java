/*
 * Carries the inputs for creating a member coupon as one mutable object: merchant, name, amount
 * and type, claim and inventory limits, validity window, usable weekdays and days, activity
 * period, WeChat display fields and store ids. Callers either pass all values through the
 * positional constructor or start empty and fill fields through setters, and readers get them
 * through the generated getters.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field; because
 * explicit constructors are declared, it adds no constructor of its own.
 */
@Data
public class CreateMbrCouponCommand {
    /**
     * 商户id
     */
    private Long merchantId;

    /**
     * 卡券名称
     */
    private String name;

    /**
     * 卡券金额
     */
    private BigDecimal amount;

    /**
     * 卡券类型
     */
    private Integer type;

    /**
     * 生成来源
     */
    private Integer couponSourceType;

    /**
     * 卡券logo
     */
    private String logo;

    /**
     * 最低消费
     */
    private BigDecimal miniExpendLimit;

    /**
     * 单人可领上限
     */
    private Integer claimUpperLimit;

    /**
     * 总库存
     */
    private Long totalInventory;

    /**
     * 有效期类型
     */
    private int validType;

    /**
     * 领取后多少天生效
     */
    private Integer claimedTime;

    /**
     * 固定日期开始时间
     */
    private Date validTimeStart;

    /**
     * 固定日期结束时间
     */
    private Date validTimeEnd;

    /**
     * 可用时间（星期）
     */
    private String useTimeWeek;

    /**
     * 可用时间（天）
     */
    private String useTimeDay;

    /**
     * 优惠提醒方式
     */
    private Integer remindType;

    /**
     * 活动开始时间
     */
    private Date actTimeStart;

    /**
     * 活动结束时间
     */
    private Date actTimeEnd;

    /**
     * 使用须知
     */
    private String remark;

    /**
     * 微信卡券色彩
     */
    private String wxColor;

    /**
     * 发放人群
     */
    private String syncType;

    /**
     * 微信会员卡副标题
     */
    private String wxCenterSubTitle;

    /**
     * 门店id
     */
    private String storeIds;

    /**
     * Arguments are assigned in field declaration order, with no checks or defaults, so callers
     * must keep this exact order; neighbouring same-typed pairs such as validTimeStart and
     * validTimeEnd compile even if swapped.
     */
    public CreateMbrCouponCommand(Long merchantId, String name, BigDecimal amount, Integer type, Integer couponSourceType, String logo, BigDecimal miniExpendLimit, Integer claimUpperLimit, Long totalInventory, int validType, Integer claimedTime, Date validTimeStart, Date validTimeEnd, String useTimeWeek, String useTimeDay, Integer remindType, Date actTimeStart, Date actTimeEnd, String remark, String wxColor, String syncType, String wxCenterSubTitle, String storeIds) {
        this.merchantId = merchantId;
        this.name = name;
        this.amount = amount;
        this.type = type;
        this.couponSourceType = couponSourceType;
        this.logo = logo;
        this.miniExpendLimit = miniExpendLimit;
        this.claimUpperLimit = claimUpperLimit;
        this.totalInventory = totalInventory;
        // validType is a primitive int, so it cannot hold null and reads 0 when never set.
        this.validType = validType;
        this.claimedTime = claimedTime;
        this.validTimeStart = validTimeStart;
        this.validTimeEnd = validTimeEnd;
        this.useTimeWeek = useTimeWeek;
        this.useTimeDay = useTimeDay;
        this.remindType = remindType;
        this.actTimeStart = actTimeStart;
        this.actTimeEnd = actTimeEnd;
        this.remark = remark;
        this.wxColor = wxColor;
        this.syncType = syncType;
        this.wxCenterSubTitle = wxCenterSubTitle;
        this.storeIds = storeIds;
    }

    /**
     * Leaves every reference field null and validType 0; it is required because declaring the full
     * constructor removes Java's implicit default one.
     */
    public CreateMbrCouponCommand() {
    }
}
