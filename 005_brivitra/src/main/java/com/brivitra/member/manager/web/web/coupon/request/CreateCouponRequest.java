/*
 * Request body for creating a coupon: JSON is bound to these fields, and the Bean Validation
 * annotations declare which ones are required and their bounds. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString.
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

@ApiModel(value = "创建卡券参数")
@Data
public class CreateCouponRequest {

    @NotNull
    @Length(min = 1, max = 20)
    @ApiModelProperty(value = "卡券名称")
    private String name;

    @NotNull
    @ApiModelProperty(value = "卡券面值")
    private BigDecimal amount;

    /**
     * The range 1 to 3 matches the three type codes listed, but couponSourceType below has no
     * range check.
     */
    @NotNull
    @ApiModelProperty(value = "卡券类型 1-代金券 2-折扣券 3兑换券")
    @Range(min = 1, max = 3)
    private Integer type;

    @NotNull
    @ApiModelProperty(value = "卡券来源 1-领取 2-储值")
    private Integer couponSourceType;

    @NotNull
    @ApiModelProperty(value = "卡券logo")
    private String logo;

    /**
     * 最低消费限制
     */
    @NotNull
    @ApiModelProperty(value = "最低消费限制")
    private BigDecimal miniExpendLimit;

    /**
     * 每人限制领取上限
     */
    @ApiModelProperty(value = "每人限制领取上限")
    private Integer claimUpperLimit;

    @NotNull
    @ApiModelProperty(value = "总库存")
    private Long totalInventory;

    /**
     * 卡券使用有效期类型  0-固定时间  1-立即生效
     */
    @NotNull
    @ApiModelProperty(value = "卡券使用有效期类型 0-固定时间 1-立即生效")
    private Integer validType;

    /**
     * 领取后X天内有效, valid_type=1时有值
     */
    @ApiModelProperty(value = "领取后X天内有效, valid_type=1时有值")
    private Integer claimedTime;

    /**
     * The pattern holds only a date, so the time is midnight at GMT+8. Nothing here requires the
     * start and end dates when validType is 0, or claimedTime when it is 1.
     */
    @ApiModelProperty(value = "卡券使用有效起始时间,valid_type=0时有值")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date validTimeStart;

    @ApiModelProperty(value = "卡券使用有效结束时间,valid_type=0时有值")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date validTimeEnd;

    /**
     * Only presence is checked; the comma-separated day and time formats are not validated here.
     */
    @NotNull
    @ApiModelProperty(value = "说明每个星期中周几可使用卡券 1,2,3,4,5,6,7")
    private String useTimeWeek;

    @NotNull
    @ApiModelProperty(value = "卡券使用时段 7:00-9:00,13:00-14:00")
    private String useTimeDay;

    @NotNull
    @ApiModelProperty(value = "提醒类型 0-不提醒 1-3天内提醒")
    private Integer remindType;

    @NotNull
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @ApiModelProperty(value = "卡券活动起始时间")
    private Date actTimeStart;

    /**
     * The activity end date is optional, unlike the start date.
     */
    @ApiModelProperty(value = "卡券活动结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date actTimeEnd;

    @ApiModelProperty(value = "说明")
    private String remark;
    @NotNull
    @ApiModelProperty(value = "微信卡券颜色")
    private String wxColor;
    /**
     * The publish target is a String, not an Integer like the other codes.
     */
    @NotNull
    @ApiModelProperty(value = "同步发布至  0不发布  1微信 2zhifubao ")
    private String syncType;
    @ApiModelProperty(value = "卡券标题  在微信按钮下方显示")
    private String wxCenterSubTitle;

    @ApiModelProperty(value = "卡券使用门店id,例如：1,2,3,4")
    private String storeIds;

}
