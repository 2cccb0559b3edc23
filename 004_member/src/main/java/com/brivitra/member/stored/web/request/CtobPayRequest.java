/*
 * Holds the request body for a consumer's payment to a merchant. Lombok generates the accessors,
 * and Bean Validation rejects a body that lacks merchantId, payEntry, openid or amount, or that
 * has a field outside its bounds.
 */
package com.brivitra.member.stored.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 消费者对商家支付
 */
@Data
@ApiModel
public class CtobPayRequest {
    @ApiModelProperty(value = "商户ID",required = true)
    @NotNull
    @Min(1)
    private Long merchantId;

    @ApiModelProperty("门店ID")
    @Min(1)
    private Long storeId;

    @ApiModelProperty("商户用户ID")
    @Min(1)
    private Long merchantUserId;

    @ApiModelProperty("二维码ID")
    private String qrcodeId;

    @ApiModelProperty(value = "会员ID,用户是会员时需要传",dataType="Long",example = "25")
    @Min(1)
    private Long memberId;

    /**
     * Any value from 0 to 7 inclusive passes, so 7 is accepted and 8 is rejected, even though only
     * 0, 1 and 6 are named.
     */
    @ApiModelProperty(value = "支付入口,0-微信 1-支付宝 6-会员卡",allowableValues = "range[0,7]",example = "6", required = true)
    @NotNull
    @Min(0)
    @Max(7)
    private Integer payEntry;

    /**
     * Whitespace-only text fails; length must be 16 to 32 characters, so 15 fails.
     */
    @ApiModelProperty(value = "用户标识",required = true)
    @NotBlank
    @Size(min = 16, max = 32)
    private String openid;

    /**
     * Inclusive bound: 0.01 passes, 0.00 fails.
     */
    @ApiModelProperty(value = "订单金额",required = true)
    @NotNull
    @DecimalMin("0.01")
    private BigDecimal amount;

    @ApiModelProperty("会员领取卡券ID")
    @Min(1)
    private Long mbrHasCouponId;

    @ApiModelProperty("支付时的websocketId")
    private String websocketId;

    /**
     * No constraint enforces the listed values; any string passes.
     */
    @ApiModelProperty(value = "来源,决定支付终端", allowableValues = "{'qrcode','h5'}")
    private String referer = "qrcode";

}
