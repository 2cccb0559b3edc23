/*
 * Holds the inputs for a member-card quick payment where the merchant scans the customer's code.
 * The payer is named either by an authorization code or by a member id plus the last four phone
 * digits. The constraints do not enforce that either/or choice; they only take effect when a
 * validator checks the object. Lombok @Data supplies the accessors.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

/**
* 会员卡(b扫c)快捷支付请求参数
*/
@Data
@ApiModel("会员卡(b扫c)快捷支付请求参数")
@Deprecated
public class MbrQuickPayRequest {

    @ApiModelProperty("授权付款码")
    @Size(min = 22, max = 22, message = "授权付款码长度不符合")
    private String authCode;

    @ApiModelProperty("会员Id,与会员付款码互斥")
    @Min(value = 1, message = "会员Id必须大于等于1")
    private Long memberId;

    @ApiModelProperty("会员手机后4位,与会员Id一起使用,与会员付款码互斥")
    @Size(min = 4, max = 4, message = "会员手机号码后4位,长度不符合")
    private String memberMobileLast4;

    @ApiModelProperty(value = "付款金额", required = true)
    @NotNull
    @DecimalMin(value = "0.01", message = "付款金额不能小于0.01元")
    private BigDecimal amount;

    @ApiModelProperty(value = "支付终端", required = true)
    @NotNull(message = "退款终端不能为null")
    private Integer payTerminal;

    /**
     * This field is optional, and when present it must be exactly 13 characters long.
     */
    @ApiModelProperty("卡券核销码")
    @Size(min = 13, max = 13, message = "卡券核销码长度为13位")
    private String couponCode;

    public MbrQuickPayRequest() {
    }

    /**
     * Building the object here runs none of the constraint checks.
     */
    public MbrQuickPayRequest(String authCode, Long memberId, String memberMobileLast4, BigDecimal amount,
                              Integer payTerminal, String couponCode) {
        this.authCode = authCode;
        this.memberId = memberId;
        this.memberMobileLast4 = memberMobileLast4;
        this.amount = amount;
        this.payTerminal = payTerminal;
        this.couponCode = couponCode;
    }
}
