/*
 * Holds a payment request submitted from an H5 page. Bean Validation annotations check its values,
 * and Swagger annotations describe it. Lombok generates its accessors, equals, hashCode and
 * toString.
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

import org.hibernate.validator.constraints.NotBlank;

@ApiModel
@Data
public class CtobPayRequest {

    @ApiModelProperty(value = "商户ID",required = true)
    @NotNull
    @Min(1L)
    private Long merchantId;

    @ApiModelProperty(value = "门店ID(废弃无需传)")
    @Min(1L)
    @Deprecated
    private Long storeId;

    @ApiModelProperty(value = "商户用户ID")
    @Min(1L)
    private Long merchantUserId;

    @ApiModelProperty(value = "二维码ID")
    private String qrcodeId;

    @ApiModelProperty(value = "会员ID,用户是会员时需要传",dataType = "Long",example = "25")
    @Min(1L)
    private Long memberId;

    /**
     * Validation accepts any value from 0 to 7 inclusive, not only the three values listed.
     */
    @ApiModelProperty(value = "支付入口,0-微信 1-支付宝 6-会员卡",required = true,allowableValues = "range[0,7]",example = "6")
    @NotNull
    @Min(0)
    @Max(7L)
    private Integer payEntry;

    /**
     * Must contain a non-whitespace character and be 16 to 32 characters long.
     */
    @ApiModelProperty(value = "用户标识",required = true)
    @NotBlank
    @Size(min = 16,max = 32)
    private String openid;

    /**
     * At least 0.01, with up to five integer and two fraction digits, so the largest accepted
     * value is 99999.99.
     */
    @ApiModelProperty(value = "订单金额",required = true)
    @NotNull
    @DecimalMin(value = "0.01")
    @Digits(integer = 5,fraction = 2)
    private BigDecimal amount;

    /**
     * Same digit limits as amount, but zero passes, giving a range of 0.00 to 99999.99.
     */
    @ApiModelProperty(value = "优惠后需付款金额",required = true)
    @DecimalMin(value = "0.00")
    @Digits(integer = 5,fraction = 2)
    private BigDecimal realPayAmount;

    @ApiModelProperty(value = "会员领取卡券ID")
    @Min(1)
    private Long mbrHasCouponId;

    @ApiModelProperty(value = "支付时的websocketId")
    private String websocketId;

    /**
     * Starts as "qrcode", so a request that never sets it keeps that source.
     */
    @ApiModelProperty(value = "来源,决定支付终端",allowableValues = "{'qrcode','h5'}")
    private String referer = "qrcode";

}
