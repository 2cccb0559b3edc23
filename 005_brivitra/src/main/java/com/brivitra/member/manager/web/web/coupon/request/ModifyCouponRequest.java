/*
 * Request body for modifying a coupon. Jackson binds the JSON into these fields, Bean Validation
 * checks the annotated constraints, and Lombok's @Data generates getters, setters, equals,
 * hashCode and toString. Each constraint checks one field on its own, so the pairings described in
 * the labels (such as the validity fields that go with validType) are documented rather than
 * enforced.
 */
package com.brivitra.member.manager.web.web.coupon.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 修改
 ***/
@ApiModel("修改卡券参数")
@Data
public class ModifyCouponRequest {

    @NotNull
    @Length(min = 1, max = 20)
    @ApiModelProperty(value = "卡券编号")
    private String couponNumber;

    @NotNull
    @Length(min = 1, max = 20)
    @ApiModelProperty(value = "卡券名称")
    private String name;

    @NotNull
    @ApiModelProperty(value = "卡券面值")
    private BigDecimal amount;

    @ApiModelProperty(value = "卡券类型 1-代金券 2-折扣券 3兑换券")
    @NotNull
    @Range(min = 1,max = 3)
    private Integer type;

    /**
     * No range check applies, so any non-null integer passes.
     */
    @NotNull
    @ApiModelProperty(value = "卡券来源 1-领取 2-储值")
    private Integer couponSourceType;

    @ApiModelProperty(value = "卡券logo")
    @NotNull
    private String logo;

    @ApiModelProperty(value = "最低消费限制")
    @NotNull
    private BigDecimal miniExpendLimit;

    /**
     * Optional, so null passes validation.
     */
    @ApiModelProperty(value = "每人限制领取上限")
    private Integer claimUpperLimit;

    @NotNull
    @ApiModelProperty(value = "总库存")
    private Long totalInventory;

    @NotNull
    @ApiModelProperty(value = "卡券使用有效期类型 0-固定时间 1-立即生效")
    private Integer validType;

    @ApiModelProperty(value = "领取后X天内有效, valid_type=1时有值")
    private Integer claimedTime;

    /**
     * A value in yyyy-MM-dd form is read as midnight in GMT+8; the field may be null whatever
     * validType is.
     */
    @ApiModelProperty(value = "卡券使用有效起始时间,valid_type=0时有值")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date validTimeStart;

    @ApiModelProperty(value = "卡券使用有效起始时间,valid_type=0时有值")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date validTimeEnd;

    /**
     * Only null is rejected; the comma-separated text is not parsed, so an empty string passes.
     */
    @NotNull
    @ApiModelProperty(value = "说明每个星期中周几可使用卡券 1,2,3,4,5,6,7")
    private String useTimeWeek;

    @NotNull
    @ApiModelProperty(value = "卡券使用时段 7:00-9:00,13:00-14:00")
    private String useTimeDay;

    @NotNull
    @ApiModelProperty("提醒类型 0-不提醒 1-3天内提醒")
    private Integer remindType;

    @NotNull
    @JsonFormat(pattern = "yyyy-MM-dd",timezone = "GMT+8")
    @ApiModelProperty(value = "卡券活动起始时间")
    private Date actTimeStart;

    /**
     * Unlike actTimeStart, this field may be null.
     */
    @ApiModelProperty(value = "卡券活动结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd",timezone = "GMT+8")
    private Date actTimeEnd;

    @ApiModelProperty(value = "说明")
    private String remark;

    @NotNull
    @ApiModelProperty(value = "微信卡券颜色")
    private String wxColor;

    /**
     * Declared as a String, so any non-null text passes, not just the listed codes.
     */
    @NotNull
    @ApiModelProperty(value = "同步发布至  0不发布  1微信")
    private String syncType;

    @NotNull
    @ApiModelProperty(value = "卡券标题  在微信按钮下方显示  ")
    private String wxCenterSubTitle;

    @ApiModelProperty(value = "卡券使用门店ids")
    private String storeIds;

}
