/*
 * Describes a recharge by rule ID or by custom amount. Neither field is required. Null passes both
 * checks, but a value that is sent must be at least 1 or 0.01.
 */
package com.brivitra.member.stored.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Min;

@Data
@ApiModel
public class RechargeRequest {
    @ApiModelProperty(value = "充值规则Id" ,dataType = "java.lang.Long",example = "1")
    @Min(1)
    private Long rechargeRuleId;
    @DecimalMin("0.01")
    @ApiModelProperty(value = "自定义充值金额" ,dataType = "java.math.BigDecimal",example = "0.01")
    private BigDecimal customRechargeAmount;
}
