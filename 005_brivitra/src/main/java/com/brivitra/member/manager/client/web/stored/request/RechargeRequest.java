/*
 * Carries a stored-value recharge request, validated with Bean Validation and described for
 * Swagger. Either a predefined rule is chosen or -1 is passed together with a custom amount.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

@ApiModel(value = "充值请求类")
@Data
public class RechargeRequest {

    @ApiModelProperty(value = "会员ID,非会员可不传",example = "1")
    @NotNull(message = "会员Id不能为null")
    @Range(min = 1L , message = "会员ID取值范围必须是{min}~{max}")
    private Long mbrId;

    /**
     * Accepts 0 to 16, and null is rejected.
     */
    @ApiModelProperty(value = "支付终端",example = "1",required = true)
    @NotNull
    @Range(max=16,message = "支付终端取值范围必须是{min}~{max}")
    private Integer payTerminal;

    /**
     * Any value from 0 to 9 passes, not only the two listed.
     */
    @ApiModelProperty(value = "支付方式（如现金支付=8，B2C支付=1）",example = "1",required = true)
    @NotNull
    @Range(max = 9,message = "支付方式取值范围必须是{min}~{max}")
    private Integer payType;

    @ApiModelProperty(value = "微信/支付宝付款码",example = "12352454354")
    private String authCode;

    @ApiModelProperty(value = "充值规则ID,自定义充值时传递-1",example = "1")
    @NotNull
    @Range(min = -1L , message = "会员ID取值范围必须是{min}~{max}")
    private Long rechargeRuleId;

    @ApiModelProperty(value = "自定义充值金额",example = "50.00")
    @DecimalMax(value = "999999.99",message = "最大金额为{value}")
    @DecimalMin(value = "0.01",message = "最小金额为{value}")
    @Digits(integer=6, fraction=2,message = "必须满足最大整数位数{integer},小数部分位数{fraction}")
    private BigDecimal customRechargeAmount;

    @ApiModelProperty("轮询次数\n" +
            "0：不轮询，其他数值代表轮询几次（1：轮询1次，2：轮询2次以此类推），默认空（17次即原来60s轮询机制）")
    private Long searchIndex;

}
