/*
 * Carries the receipt details returned after a stored-value recharge: the cashier, the store and
 * merchant, the order number, how and when it was paid, the recharged and gifted amounts, and the
 * member's resulting balances. Lombok generates the no-arg and all-args constructors, a builder,
 * accessors and toString, so callers can build an instance field by field or in one chain. The
 * class holds no logic of its own.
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
public class RechargeResponse {

    /**
     * The required flags and examples in these annotations only shape the generated Swagger docs,
     * and nothing here rejects a null value.
     */
    @ApiModelProperty(value = "收银员", example = "李四", required = true)
    private String operator;

    @ApiModelProperty(value = "门店名称", example = "聚光中心", required = true)
    private String storeName;

    @ApiModelProperty(value = "商户名称", example = "XXX连锁", required = true)
    private String merchantName;

    @ApiModelProperty(value = "订单编号", example = "23523564353464323423", required = true)
    private String orderNumber;

    @ApiModelProperty(value = "支付方式,0-微信 1-支付宝 6-会员卡 7-现金", example = "0", allowableValues = "range[0, 7]", required = true)
    private Integer payEntry;

    @ApiModelProperty(value = "支付时间,时间戳", example = "1536128431000", required = true)
    private Date payTime;

    @ApiModelProperty(value = "充值金额", example = "100.00", required = true)
    private BigDecimal rechargeAmount;

    @ApiModelProperty(value = "赠送金额", example = "20.00")
    private BigDecimal giftAmount;

    @ApiModelProperty(value = "赠送积分", example = "100", required = true)
    private Long giftScore;

    @ApiModelProperty(value = "会员手机号码", example = "135****5656")
    private String mbrMobile;

    @ApiModelProperty(value = "会员卡余额", example = "33.66")
    private BigDecimal mbrCardBalance;

    @ApiModelProperty(value = "会员积分余额", example = "232")
    private Long scoreBalance;

}
