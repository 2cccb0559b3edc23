/*
 * Carries one customer-to-merchant payment request. Bean Validation rejects it before use if the
 * merchant, payment entry, user identifier or amount is missing or out of range. Lombok generates
 * the accessors, equality and string form.
 */
package com.brivitra.member.h5.stored.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.hibernate.validator.constraints.NotBlank;

@ApiModel
@Data
@ToString
@EqualsAndHashCode
public class CtobPayRequest {

    @ApiModelProperty(value = "商户ID", required = true)
    @NotNull
    @Min(1)
    private Long merchantId;

    @Deprecated
    @ApiModelProperty(value = "门店ID(废弃无需传)")
    @Min(1)
    private Long storeId;

    @ApiModelProperty(value = "商户用户ID")
    @Min(1)
    private Long merchantUserId;

    @ApiModelProperty(value = "二维码ID")
    private String qrcodeId;

    @Min(1)
    @ApiModelProperty(value = "会员ID,用户是会员时需要传", dataType = "Long", example = "25")
    private Long memberId;

    /**
     * The bounds are inclusive, so any value from 0 to 7 passes validation, not only the three
     * documented entries.
     */
    @ApiModelProperty(value = "支付入口,0-微信 1-支付宝 6-会员卡", required = true, allowableValues = "range[0,7]", example = "6")
    @NotNull
    @Min(0)
    @Max(7)
    private Integer payEntry;

    /**
     * Blank values fail, as do lengths outside 16 to 32 characters.
     */
    @ApiModelProperty(value = "用户标识", required = true)
    @NotBlank
    @Size(min = 16, max = 32)
    private String openid;

    /**
     * The largest accepted value is 999999.99, because only six integer digits and two decimals
     * are allowed; 0.001 fails on its fractional digits.
     */
    @ApiModelProperty(value = "订单金额", required = true)
    @NotNull
    @DecimalMin("0.01")
    @Digits(integer = 6, fraction = 2)
    private BigDecimal amount;

    /**
     * Zero passes here, and the digit limits match those of amount.
     */
    @ApiModelProperty(value = "优惠后需付款金额", required = true)
    @DecimalMin("0.00")
    @Digits(integer = 6, fraction = 2)
    private BigDecimal realPayAmount;

    @ApiModelProperty(value = "会员领取卡券ID")
    @Min(1)
    private Long mbrHasCouponId;

    @ApiModelProperty(value = "支付时的websocketId")
    private String websocketId;

    /**
     * A request that omits this field keeps "qrcode"; the listed values are documentation only and
     * are not validated.
     */
    @ApiModelProperty(value = "来源,决定支付终端", allowableValues = "{'qrcode','h5'}")
    private String referer = "qrcode";
}
