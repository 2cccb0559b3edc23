/*
 * Describes, for an API response, how an order's discount splits into a coupon part, a
 * product-level member discount, a member-level discount and a price-change discount. The coupon
 * and member-level parts sit in nested objects that carry their own amount, and a name or a rate.
 */
package com.brivitra.member.manager.web.web.stored.response.order;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel
@Data
@AllArgsConstructor
public class MbrConsumerOrderDiscountDetailResponse {

    @ApiModelProperty(value = "优惠券")
    private CouponDisCountInfo couponDisCountInfo;

    /**
     * Amount fields start at zero, so a response built with the no-arg constructor reports no
     * discount rather than null. The all-args constructor overwrites them with whatever it is
     * given, null included.
     */
    @ApiModelProperty(value = "商品等级折扣优惠", example = "5.00")
    private BigDecimal proMbrLevelDiscountAmount = BigDecimal.ZERO;

    @ApiModelProperty(value = "会员等级折扣优惠")
    private MbrLevelDiscountInfo mbrLevelDiscountInfo;

    @ApiModelProperty(value = "改价优惠",example = "5.00")
    private BigDecimal changeDiscountAmount = BigDecimal.ZERO;

    public MbrConsumerOrderDiscountDetailResponse(){}
    @Data
    @ApiModel
    public static final class CouponDisCountInfo{

        @ApiModelProperty(value = "卡券优惠金额", example = "5.00")
        private BigDecimal couponDiscountAmount = BigDecimal.ZERO;

        @ApiModelProperty(value = "卡券名称", example = "卡券优惠")
        private String name;
    }

    @Data
    @ApiModel
    public static final class MbrLevelDiscountInfo{
        @ApiModelProperty(value = "等级优惠金额", example = "5.00")
        private BigDecimal mbrLevelDiscountAmount = BigDecimal.ZERO;

        @ApiModelProperty(value = "等级折扣值", example = "0.8")
        private BigDecimal levelEquitiesDiscount;

    }
}
