/*
 * Carries the receipt details returned after a refund. It mirrors the recharge response but adds a
 * refund number, the refunded amount beside a running total, and the points taken back. Like that
 * class, it is a plain Lombok data holder with constructors, a builder, accessors and toString,
 * and it has no behaviour of its own.
 */
package com.brivitra.member.manager.client.web.stored.response;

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

@ApiModel
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
@ToString
public class RefundResponse {

    @ApiModelProperty(value = "收银员", example = "李四", required = true)
    private String operator;

    @ApiModelProperty(value = "门店名称", example = "聚光中心", required = true)
    private String storeName;

    @ApiModelProperty(value = "商户名称", example = "XXX连锁", required = true)
    private String merchantName;

    @ApiModelProperty(value = "订单编号", example = "23523564353464323423", required = true)
    private String orderNumber;

    @ApiModelProperty(value = "退款单号", example = "93737495475394753455", required = true)
    private String refundNumber;

    /**
     * Uses the same channel codes as payEntry in the recharge response, so the two should change
     * together.
     */
    @ApiModelProperty(value = "退回方式,0-微信 1-支付宝 6-会员卡 7-现金", example = "0", allowableValues = "range[0, 7]", required = true)
    private Integer refundEntry;

    @ApiModelProperty(value = "退款时间,时间戳", example = "1536128431000", required = true)
    private Date refundTime;

    @ApiModelProperty(value = "退款金额", example = "5.00", required = true)
    private BigDecimal refundAmount;

    /**
     * Sits beside refundAmount so a partial refund can show both this refund and the overall
     * refunded total, for example 5.00 now out of 6.00 in the annotation examples.
     */
    @ApiModelProperty(value = "退款总金额", example = "6.00", required = true)
    private BigDecimal totalRefundAmount;

    @ApiModelProperty(value = "扣除积分", example = "100.00", required = true)
    private Long deductionScore;

    @ApiModelProperty(value = "会员手机号码", example = "135****5656")
    private String mbrMobile;

    @ApiModelProperty(value = "会员卡余额", example = "33.66")
    private BigDecimal mbrCardBalance;

    @ApiModelProperty(value = "会员积分余额", example = "232")
    private Long scoreBalance;

}
