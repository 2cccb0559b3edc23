/*
 * Breaks an order's discounts down by source for a response: the coupon and member-level parts are
 * nested objects, and the product-level and price-change parts are plain amounts.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@ApiModel("订单优惠明细")
@Data
public class OrderDiscountDetailResponse {

    /**
     * Null until set, because no instance is created here.
     */
    @ApiModelProperty("优惠券")
    private CouponDisCountInfo couponDisCountInfo;

    /**
     * Starts at zero, so an unset discount reads as 0 rather than null.
     */
    @ApiModelProperty(value = "商品等级折扣优惠", example = "5.00")
    private BigDecimal proMbrLevelDiscountAmount = BigDecimal.ZERO;

    @ApiModelProperty("会员等级折扣优惠")
    private MbrLevelDiscountInfo mbrLevelDiscountInfo;

    @ApiModelProperty(value = "改价优惠", example = "5.00")
    private BigDecimal changeDiscountAmount = BigDecimal.ZERO;

    @Data
    public static final class CouponDisCountInfo {

        @ApiModelProperty(value = "卡券优惠金额", example = "5.00")
        private BigDecimal couponDiscountAmount = BigDecimal.ZERO;

        @ApiModelProperty(value = "卡券名称", example = "卡券优惠")
        private String name;
    }

    @Data
    public static final class MbrLevelDiscountInfo {
        @ApiModelProperty(value = "等级优惠金额", example = "5.00")
        private BigDecimal mbrLevelDiscountAmount = BigDecimal.ZERO;

        /**
         * Unlike the amount beside it, this has no default and stays null when unset.
         */
        @ApiModelProperty(value = "等级折扣值", example = "0.8")
        private BigDecimal levelEquitiesDiscount;
    }
}
