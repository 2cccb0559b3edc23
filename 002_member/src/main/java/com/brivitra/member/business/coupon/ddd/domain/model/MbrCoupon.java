/*
 * Coupon template entity that carries face value, validity rule, stock, usage windows and WeChat
 * card state, and enforces the rules around them. Edits, stock checks, claim checks and ending the
 * activity are all gated by the activity window actTimeStart to actTimeEnd, read against the clock
 * at call time. Redemption goes through checkVerifyCode: minimum spend first, then the validity
 * date chosen by validType, then the weekday and time-of-day windows. Each check reports failure
 * by throwing, so a normal return means the coupon passed. calcDiscountAmount and
 * calcRealPayAmount then price an order, and the WeChat methods set the card id and audit status
 * that isSyncedWx reads.
 */
package com.brivitra.member.business.coupon.ddd.domain.model;

import com.brivitra.commons.BeanUtils;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.dddbase.Entity;
import com.brivitra.dddbase.domain.shared.Timestamp;
import com.brivitra.member.business.basic.ddd.domain.model.MerchantId;
import com.brivitra.member.business.stored.ddd.domain.MbrRandomUtils;
import lombok.Getter;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 卡券模板
 */
@Getter
public class MbrCoupon extends Entity<MbrCouponId> {

    // 卡券编号
    private String couponNumber;
    // 商户ID
    private MerchantId merchantId;
    // 卡券名
    private String name;
    // 金额
    private BigDecimal amount;
    // 卡券类型
    private MbrCouponType type;
    // 领取图标
    private String logo;
    // 卡券来源 1.领取 2.储值
    private MbrCouponSourceType couponSourceType;
    // 有效期类型
    private ValidType validType;
    // 有效期开始时间
    private Date validTimeStart;
    // 有效期结束时间
    private Date validTimeEnd;
    // 微信卡券颜色（微信）
    private String wxColor;
    // 同步类型（微信）
    private String syncType;
    // 微信卡券子标题（微信）
    private String wxCenterSubTitle;
    // 微信审核状态（微信）
    private WxAuditStatus wxAuditStatus;
    // 领取后有效几天
    private Integer claimedTime;
    // 总库存
    private Long totalInventory;
    // 可用库存
    private Long availInventory;
    // 使用说明
    private String remark;
    // 最低消费限额
    private BigDecimal miniExpendLimit;
    // 最大领取数量
    private Integer claimUpperLimit;
    // 卡券失效提醒类型
    private InvalidRemindType remindType;
    // 使用时间（周维度）
    private String useTimeWeek;
    // 使用时间（天维度）
    private String useTimeDay;
    // 活动开始时间
    private Date actTimeStart;
    // 活动结束时间
    private Date actTimeEnd;
    // 微信卡券主键
    private String wxCardId;
    // 微信卡券失败原因
    private String wxRefuseReason;
    // 创建日期
    private Date createTime;
    // 修改日期
    private Date updateTime;

    /**
     * No-argument constructor that copyMbrCoupon starts from before it fills the new instance.
     */
    private MbrCoupon() {
    }

    /**
     * Takes every field except createTime and updateTime and checks none of them, so dates, stock
     * counts and window strings are stored exactly as passed.
     */
    public MbrCoupon(String couponNumber, MerchantId merchantId, String name, BigDecimal amount, MbrCouponType type,
                     String logo, ValidType validType, Date validTimeStart, Date validTimeEnd, Integer claimedTime,
                     Long totalInventory, Long availInventory, String remark, BigDecimal miniExpendLimit,
                     Integer claimUpperLimit, InvalidRemindType remindType, String useTimeWeek,
                     String useTimeDay, MbrCouponSourceType couponSourceType, Date actTimeStart, Date actTimeEnd,
                     String wxColor, String syncType, String wxCenterSubTitle, WxAuditStatus wxAuditStatus,
                     String wxCardId, String wxRefuseReason) {
        this.wxColor = wxColor;
        this.wxAuditStatus = wxAuditStatus;
        this.syncType = syncType;
        this.wxCenterSubTitle = wxCenterSubTitle;
        this.couponNumber = couponNumber;
        this.merchantId = merchantId;
        this.name = name;
        this.amount = amount;
        this.type = type;
        this.logo = logo;
        this.validType = validType;
        this.validTimeStart = validTimeStart;
        this.validTimeEnd = validTimeEnd;
        this.claimedTime = claimedTime;
        this.totalInventory = totalInventory;
        this.availInventory = availInventory;
        this.remark = remark;
        this.miniExpendLimit = miniExpendLimit;
        this.claimUpperLimit = claimUpperLimit;
        this.remindType = remindType;
        this.useTimeWeek = useTimeWeek;
        this.useTimeDay = useTimeDay;
        this.couponSourceType = couponSourceType;
        this.actTimeStart = actTimeStart;
        this.actTimeEnd = actTimeEnd;
        this.wxCardId = wxCardId;
        this.wxRefuseReason = wxRefuseReason;
    }

    /**
     * 编辑卡券
     * @param name 名称
     * @param amount 金额
     * @param type 类型
     * @param couponSourceType 卡券来源
     * @param logo 领取图标
     * @param miniExpendLimit 最低消费限额
     * @param claimUpperLimit 最大领取数量
     * @param totalInventory 总库存，同时重置可用库存
     * @param validType 有效期类型
     * @param claimedTime 领取后有效几天
     * @param useTimeWeek 使用时间(周维度),1-7,周一~周日
     * @param useTimeDay 使用时间(天维度)
     * @param remindType 失效提醒类型
     * @param actTimeStart 活动开始日期
     * @param remark 使用说明
     * @param actTimeEnd 活动结束日期
     * @param wxColor 微信卡券颜色
     * @param syncType 同步类型
     * @param wxCenterSubTitle 微信卡券子标题
     */
    public void updateCoupon(String name, BigDecimal amount, MbrCouponType type, MbrCouponSourceType couponSourceType, String logo, BigDecimal miniExpendLimit, Integer claimUpperLimit, Long totalInventory, ValidType validType, Integer claimedTime, Date validTimeStart, Date validTimeEnd, String useTimeWeek, String useTimeDay, InvalidRemindType remindType, Date actTimeStart, String remark, Date actTimeEnd, String wxColor, String syncType, String wxCenterSubTitle) {
        // The guard reads the start time stored before this edit, not the new one, so a coupon
        // whose activity has begun cannot be moved back into an editable state through this
        // method.
        if (new Date().after(this.actTimeStart)) {
            throw new IllegalArgumentException("卡券活动已开始，无法修改");
        }
        this.name = name;
        this.amount = amount;
        this.type = type;
        this.logo = logo;
        this.validType = validType;
        this.validTimeStart = validTimeStart;
        this.validTimeEnd = validTimeEnd;
        this.claimedTime = claimedTime;
        this.totalInventory = totalInventory;
        // Available stock is reset to the new total, so a coupon with total 100 and 40 left
        // becomes 100 available after an edit with total 100.
        this.availInventory = totalInventory;
        this.remark = remark;
        this.miniExpendLimit = miniExpendLimit;
        this.claimUpperLimit = claimUpperLimit;
        this.remindType = remindType;
        this.useTimeWeek = useTimeWeek;
        this.useTimeDay = useTimeDay;
        this.couponSourceType = couponSourceType;
        this.actTimeStart = actTimeStart;
        this.actTimeEnd = actTimeEnd;
        update();
        this.wxColor = wxColor;
        this.syncType = syncType;
        this.wxCenterSubTitle = wxCenterSubTitle;
    }

    /**
     * 库存操作合法性校验
     * @param type 库存操作类型，2 时校验可用库存
     * @param amount 数量
     */
    public void checkInventory(Integer type, Long amount) {
        // Any inventory operation is refused once the activity end has passed, whatever the
        // operation type.
        if (new Date().after(this.actTimeEnd)) {
            throw new IllegalArgumentException("卡券活动已结束");
        }
        // Type 1 passes with no stock check. Type 2 needs availInventory >= amount, so 5 available
        // allows 5 and rejects 6. Any other code throws.
        switch (type) {
            case 1:
                break;
            case 2:
                if (this.availInventory < amount) {
                    throw new IllegalArgumentException("卡券库存不足");
                }
                break;
            default:
                throw new IllegalArgumentException("错误的库存操作");
        }
    }

    /**
     *  结束活动
     */
    public void finishActivity() {
        Date now = new Date();
        // An activity that has already ended cannot be ended again. Otherwise the end is pulled
        // back to now, so later calls to checkInventory and claimCheck refuse from then on.
        if (this.actTimeEnd.before(now)) {
            throw new IllegalArgumentException("卡券活动已结束");
        }
        this.actTimeEnd = now;
        update();
    }

    /**
     * copy 该卡券
     * @return 新的卡券，新的创建时间、修改时间，新的卡券编号
     */
    public MbrCoupon copyMbrCoupon() {
        MbrCoupon replication = new MbrCoupon();
        // convertBean is given this coupon as source and the fresh instance as target. The number
        // and timestamp set below are assigned after it runs.
        BeanUtils.convertBean(this, replication);
        // The copy gets a freshly generated number instead of sharing this coupon's number.
        replication.couponNumber = genCouponNumber();
        // Creation and update time are both set to now, so the copy does not inherit this coupon's
        // timestamps.
        replication.setTimestamp(new Timestamp(new Date(), new Date()));
        return replication;
    }

    /**
     * 校验优惠券
     * @param orderAmount 订单总金额
     * @param claimTime 领取时间
     */
    public void checkVerifyCode(BigDecimal orderAmount, Date claimTime) {
        //是否满足最低消费金额
        checkMiniExpendLimit(orderAmount);
        // 有效日期校验
        boolean valid = checkValidUseDate(claimTime);
        if (!valid) {
            throw new BaseException("", "优惠券不在可核销时段内,不能使用");
        }
        // The weekday and hour window is checked last, so amount and date failures surface before
        // it.
        checkUseTime();
    }

    /**
     * 校验可用时间
     * @param claimTime 领取时间
     * @return 是否可用
     */
    private boolean checkValidUseDate(Date claimTime) {
        // Both branches compare by calendar day only, because truncatedCompareTo with
        // Calendar.DATE drops the time of day from both sides.
        Date now = new Date();
        switch (validType) {
            case EFFECT_DAYS: {
                // The claim day counts as day one. With claimedTime 3 and a claim on day 10,
                // endDate is day 12, the coupon is usable through day 12, and on day 13 it throws
                // as expired.
                Date endDate = DateUtils.addDays(claimTime, claimedTime - 1);
                if (DateUtils.truncatedCompareTo(now ,endDate, Calendar.DATE)>0){
                    throw new BaseException("","该券已过期");
                }
                return DateUtils.truncatedCompareTo(endDate, now, Calendar.DATE) >= 0;
            }
            case FIXED_DATE:
                // Both ends are inclusive days. With start on day 5 and end on day 9, day 4 throws
                // as not started, days 5 to 9 pass, and day 10 throws as expired.
                if (DateUtils.truncatedCompareTo(validTimeStart, now, Calendar.DATE)>0){
                    throw new BaseException("","未到开始时间");
                }
                if (DateUtils.truncatedCompareTo(now ,validTimeEnd, Calendar.DATE)>0){
                    throw new BaseException("","该券已过期");
                }
                return DateUtils.truncatedCompareTo(validTimeEnd, now, Calendar.DATE) >= 0
                        && DateUtils.truncatedCompareTo(now, validTimeStart, Calendar.DATE) >= 0;
            default:
                throw new IllegalArgumentException("未知卡券有效期类型");
        }
    }

    /**
     * 领取校验
     */
    public void claimCheck() {
        // Only CLAIMED coupons are checked against the activity window. A STORED or null source
        // returns without any check.
        if(Objects.equals(MbrCouponSourceType.CLAIMED, this.couponSourceType)){
            // 活动时间校验
            Date now = new Date();
            // Both bounds are exclusive at millisecond precision, so a claim at exactly
            // actTimeStart or actTimeEnd is refused.
            if(now.after(this.actTimeStart) && now.before(this.actTimeEnd)){
                return;
            }
            throw new IllegalArgumentException("卡券不在活动有效期内");
        }
    }

    /**
     * 最低消费金额校验
     */
    private void checkMiniExpendLimit(BigDecimal orderAmount) {
        // A null order amount skips the check. With miniExpendLimit 100, an order of 99.99 throws
        // and an order of 100 passes.
        if(orderAmount != null && this.miniExpendLimit.compareTo(orderAmount) > 0){
            throw new IllegalArgumentException("订单金额未达到最低消费");
        }
    }

    /**
     * 使用时段校验
     */
    private void checkUseTime() {
        // 校验使用周时段
        LocalDateTime now = LocalDateTime.now();
        // getValue numbers Monday 1 through Sunday 7, which matches the 1 to 7 entries expected in
        // useTimeWeek.
        DayOfWeek day = now.getDayOfWeek();

        // Entries are compared as exact strings. With "1,3,5", Wednesday (3) passes and Sunday (7)
        // fails, and an entry written as " 3" with a space never matches.
        List<String> dayOfWeek = Arrays.asList(this.useTimeWeek.split(","));
        if(!dayOfWeek.contains(day.getValue() + "")){
            throw new IllegalArgumentException("该券不在使用时间范围内");
        }

        // 校验使用时间段
        List<String> useHours = Arrays.asList(this.useTimeDay.split(","));

        // Each window is "start-end" in ISO time form such as 09:00, and a form like 9:00 makes
        // LocalTime.parse throw. Bounds are exclusive. With "09:00-12:00,14:00-18:00", 15:30
        // passes, while 12:00 exactly and 13:00 fail.
        for (String useHour : useHours) {
            String[] hours = useHour.split("-");
            LocalTime start = LocalTime.parse(hours[0]);
            LocalTime end = LocalTime.parse(hours[1]);
            LocalTime localTime = now.toLocalTime();
            if (localTime.isAfter(start) && localTime.isBefore(end)) {
                return;
            }
        }
        throw new IllegalArgumentException("该券不在使用时间范围内");
    }

    /**
     * 计算优惠金额
     * @param orderAmount 订单总额
     * @return 对该笔订单总额的折扣
     */
    public BigDecimal calcDiscountAmount(BigDecimal orderAmount) {
        // A cash coupon's discount is capped at the order total, so the amount paid never goes
        // below zero. Every other type gives no discount here.
        switch (this.type) {
            case CASH_COUPON:
                if (orderAmount.compareTo(this.amount) < 0) {
                    return orderAmount;
                }
                return this.amount;
            default:
                return BigDecimal.ZERO;
        }
    }

    /**
     * 计算实际支付金额（使用该券后消费的钱）
     * @param orderAmount 订单总额
     */
    public BigDecimal calcRealPayAmount(BigDecimal orderAmount) {
        // With a cash coupon of 20, an order of 50 pays 30 and an order of 15 pays 0. For non-cash
        // types the order total is returned unchanged.
        return orderAmount.subtract(this.calcDiscountAmount(orderAmount));
    }

    /**
     * 生成卡券编号
     */
    public static String genCouponNumber() {
        // Shared by copyMbrCoupon so that every copy receives its own number.
        return MbrRandomUtils.generateMbrCouponNumber();
    }

    /**
     * The stored card id is the second condition isSyncedWx needs, beside the sync type.
     */
    public void syncWx(String wxCardId) {
        this.wxCardId = wxCardId;
    }

    /**
     * Puts the coupon back to NOT_AUDITED. wxAuditSuccess and wxAuditFailed then record the
     * outcome.
     */
    public void auditWx() {
        this.wxAuditStatus = WxAuditStatus.NOT_AUDITED;
    }

    public void wxAuditSuccess() {
        this.wxAuditStatus = WxAuditStatus.SUCCESS;
    }

    /**
     * The refuse reason is written only on failure.
     */
    public void wxAuditFailed(String refuseReason) {
        this.wxAuditStatus = WxAuditStatus.FAILED;
        this.wxRefuseReason = refuseReason;
    }

    public boolean isSyncedWx() {
        // A null or empty sync type means no sync was requested.
        if(this.syncType == null || "".equals(syncType)){
            return false;
        }
        // True only when "1" is one of the comma-separated entries and a card id is present. With
        // "1,2" and an id the result is true; with "2" it is false.
        String[] syncs = this.syncType.split(",");

        return Arrays.asList(syncs).contains("1")
                && this.wxCardId != null
                && !"".equals(this.wxCardId);
    }

}
