/*
 * Summarizes a payment for display: order amount, discount, coupon name, amount actually paid, pay
 * entry, order number and pay time, plus the member's mobile, points earned and balance. Instances
 * come from the Lombok builder, the all-args constructor, or the no-args constructor followed by
 * setters.
 */
package com.brivitra.member.h5.stored.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
@ApiModel
public class PaymentPreResult {

    @ApiModelProperty(value = "订单金额")
    private BigDecimal amount;

    @ApiModelProperty(value = "优惠金额")
    private BigDecimal discountAmount;

    @ApiModelProperty(value = "卡券名称")
    private String couponName;

    @ApiModelProperty(value = "实际支付金额")
    private BigDecimal realPayAmount;

    @ApiModelProperty(value = "支付方式")
    private Integer payEntry;

    @ApiModelProperty(value = "订单编号")
    private String orderNumber;

    @ApiModelProperty(value = "支付时间")
    private Date payTime;

    @ApiModelProperty(value = "会员手机号码")
    private String mobile;

    @ApiModelProperty(value = "本次积分")
    private Long score;

    @ApiModelProperty(value = "会员余额")
    private BigDecimal availableBalance;

    /**
     * Because this is a Boolean wrapper, Lombok exposes it as getIsMember() and setIsMember().
     */
    private Boolean isMember = false;

    /**
     * merchantId and memberId carry no API description.
     */
    private Long merchantId;

    private Long memberId;
}
