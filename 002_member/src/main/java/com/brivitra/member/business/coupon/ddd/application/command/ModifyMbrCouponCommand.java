/*
 * Carries the values sent to change an existing coupon. Lombok generates the getters, setters,
 * equals, hashCode and toString. The class holds data only and checks nothing, so any field may be
 * null. Unlike ReleaseCouponCommand, it does not implement Command.
 */
package com.brivitra.member.business.coupon.ddd.application.command;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The generated equals compares every field. BigDecimal equality depends on scale, so an amount of
 * 1.0 and one of 1.00 make two commands unequal. Date fields compare by their millisecond value.
 */
@Data
public class ModifyMbrCouponCommand {
    /**
     * 优惠券id
     */
    private String couponNumber;
    /**
     * 优惠券名称
     */
    private String name;
    /**
     * 优惠金额
     */
    private BigDecimal amount;
    /**
     * 使用门槛：0无 1有（有使用门槛的指定最低消费金额）
     */
    private Integer type;
    /**
     * 优惠券logo，base64编码
     */
    private String logo;
    /**
     * 优惠券有效期类型：1时间段，2固定有效天数[领取次日生效]，3领取次日生效+次日开始6~24小时有效[领取当天不可用]，4无时间限制
     */
    private Integer validType;
    /**
     * 时间段起始时间
     */
    private Date validTimeStart;
    /**
     * 时间段结束时间
     */
    private Date validTimeEnd;
    /**
     * 优惠券有效期结束时间：1时间段，2固定有效天数[领取次日生效]，3领取次日生效+次日开始6~24小时有效[领取当天不可用]，4无时间限制
     */
    private Integer claimedTime;
    /**
     * 总计可领取优惠券数量：时间段类型优惠券不填，表示无限制；
     */
    private Long totalInventory;
    /**
     * 其他信息
     */
    private String remark;
    /**
     * 最低消费金额
     */
    private BigDecimal miniExpendLimit;
    /**
     * 用户领取上限
      */
    private Integer claimUpperLimit;
    /**
     * 提醒类型：1订阅，2极速提醒，3两者都需要
     */
    private Integer remindType;
    /**
     * 使用日期：每周，逗号分隔（1~7）非必填
     */
    private String useTimeWeek;
    /**
     * 使用日期：0~28，非必填
     */
    private String useTimeDay;
    /**
     * 优惠券模板来源：0通用，1新生成的优惠券
     */
    private Integer couponSourceType;
    /**
     * 效时间：票勾专用券的开始时间，来源优惠券模板性质 0通用
     */
    private Date actTimeStart;
    /**
     * 有效结束时间：票勾专用券的结束时间，来源优惠券模板性质 0通用
     */
    private Date actTimeEnd;
    /**
     * 微信卡颜色
     */
    private String wxColor;

    /**
     * These three fields have no documented meaning. They are plain Strings with no format
     * enforced here.
     */
    private String syncType;

    private String wxCenterSubTitle;

    private String storeIds;
}
