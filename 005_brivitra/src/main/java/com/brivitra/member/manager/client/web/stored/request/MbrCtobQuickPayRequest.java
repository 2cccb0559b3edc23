/*
 * Carries the input for a member-card quick payment in which the customer scans the merchant's
 * code. Lombok generates the accessors and both constructors, and the javax.validation annotations
 * reject bad values once validation runs.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 会员卡(c扫b)快捷支付请求参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("会员卡(c扫b)快捷支付请求参数")
public class MbrCtobQuickPayRequest {

    /**
     * Rejects null and any ID below 1, so 0 and negative IDs fail validation.
     */
    @ApiModelProperty("会员ID")
    @NotNull
    @Min(1)
    private Long memberId;


    /**
     * The minimum is inclusive and compared by value: 0.01 and 0.010 pass, while 0.009 fails.
     */
    @NotNull
    @ApiModelProperty("付款金额")
    @DecimalMin(value = "0.01",message = "付款金额不能小于0.01元")
    private BigDecimal amount;

    @ApiModelProperty("支付终端")
    @NotNull(message = "退款终端不能为null")
    private Integer payTerminal;

    @ApiModelProperty("卡券核销码,非必填")
    @Size(min = 13,max = 13,message = "卡券核销码长度为13位")
    private String couponCode;
}
