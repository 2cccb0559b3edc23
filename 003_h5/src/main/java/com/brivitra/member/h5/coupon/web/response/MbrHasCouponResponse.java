/*
 * Carries one coupon a member has claimed as a single flat response, with Swagger annotations
 * describing each field for the API docs. Lombok generates the accessors. validType decides which
 * validity fields are meaningful. When it is 0, the coupon uses the fixed window from
 * validTimeStart to validTimeEnd. When it is 1, claimedTime gives the number of days the coupon
 * stays valid after claimTime. Usage limits are kept as raw strings that this class never parses.
 */
package com.brivitra.member.h5.coupon.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
@ApiModel
public class MbrHasCouponResponse {
    /**
     * 会员领取卡券ID
     */
    @ApiModelProperty("会员领取卡券ID")
    private Long mbrHasCouponId;

    /**
     * 卡券ID
     */
    @ApiModelProperty("卡券ID")
    private Long mbrCouponId;

    /**
     * 卡券编号
     */
    @ApiModelProperty("卡券编号")
    private String couponNumber;

    /**
     * 卡券名称
     */
    @ApiModelProperty("卡券名称")
    private String name;


    /**
     * 卡券logo图片
     */
    @ApiModelProperty("卡券logo图片")
    private String logo;

    /**
     * 卡券类型,1-代金券 2-折扣券 3兑换券
     */
    @ApiModelProperty("卡券类型,1-代金券 2-折扣券 3兑换券")
    private Integer type;

    /**
     * 卡券验券时间
     */
    @ApiModelProperty("卡券验券时间")
    private Date verifyTime;

    /**
     * 卡券核销码
     */
    @ApiModelProperty("卡券核销码")
    private String verifyCode;

    /**
     * 卡券使用(核销)时间
     */
    @ApiModelProperty("卡券使用(核销)时间")
    private Date useTime;

    /**
     * 卡券使用有效期类型 0-固定时间 1-立即生效
     */
    @ApiModelProperty("卡券使用有效期类型 0-固定时间 1-立即生效")
    private Integer validType;

    /**
     * 卡券使用有效期,固定开始时间,valid_type=0时有值
     */
    @ApiModelProperty("卡券使用有效期,固定开始时间,valid_type=0时有值")
    private Date validTimeStart;

    /**
     * 卡券使用有效期,固定结束时间,valid_type=0时有值
     */
    @ApiModelProperty("卡券使用有效期,固定结束时间,valid_type=0时有值")
    private Date validTimeEnd;

    /**
     * 卡券领取时间
     */
    @ApiModelProperty("卡券领取时间")
    private Date claimTime;

    /**
     * 领取后X天内有效,valid_type=1时有值
     */
    @ApiModelProperty("领取后X天内有效,valid_type=1时有值")
    private Integer claimedTime;

    /**
     * 卡券面值
     */
    @ApiModelProperty("卡券面值")
    private BigDecimal amount;

    /**
     * 卡券最低消费限制
     */
    @ApiModelProperty("卡券最低消费限制")
    private BigDecimal miniExpendLimit;

    /**
     * Lists the ids of stores where the coupon applies; nothing here checks whether the list is
     * null, empty or has duplicates.
     */
    @ApiModelProperty("卡券适用门店列表")
    private List<Long> applyStores;

    /**
     * Holds weekday numbers separated by commas. For example, "1,2,3,4,5,6,7" lists all seven
     * days.
     */
    @ApiModelProperty(value = "说明每个星期中周几可使用卡券",example = "1,2,3,4,5,6,7")
    private String useTimeWeek;

    /**
     * Holds start-end time windows separated by commas. For example, "7:00-9:00,13:00-14:00" gives
     * two windows in one day.
     */
    @ApiModelProperty(value = "卡券使用时段",example = "7:00-9:00,13:00-14:00")
    private String useTimeDay;
}
