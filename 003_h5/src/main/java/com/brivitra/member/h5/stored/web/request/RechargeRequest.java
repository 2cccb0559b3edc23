/*
 * Chooses a recharge by rule or by custom amount; neither field is required, so validation checks
 * only the values present.
 */
package com.brivitra.member.h5.stored.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Min;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ApiModel
@Data
@ToString
@EqualsAndHashCode
public class RechargeRequest {

    @ApiModelProperty(value = "充值规则Id", dataType = "java.lang.Long", example = "1")
    @Min(1)
    private Long rechargeRuleId;

    /**
     * There is no digit limit here, so 0.005 fails on the minimum but long fractions above it
     * pass.
     */
    @DecimalMin("0.01")
    @ApiModelProperty(value = "自定义充值金额", dataType = "java.math.BigDecimal", example = "0.01")
    private BigDecimal customRechargeAmount;

}
