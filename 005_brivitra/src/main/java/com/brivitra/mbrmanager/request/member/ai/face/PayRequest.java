/*
 * Payment input with an optional member ID, a required payment entry code and a required amount;
 * Lombok @Data generates the accessors.
 */
package com.brivitra.mbrmanager.request.member.ai.face;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@ApiModel(value = "支付请求参数")
@Data
public class PayRequest {
    @ApiModelProperty(value = "支付会员ID，若顾客是会员则传入")
    private Long memberId;

    @NotNull(message = "必须选择支付入口")
    @ApiModelProperty(value = "支付入口，0 - 微信， 1 - 支付宝， 6 - 会员卡", allowableValues = "0 - 微信， 1 - 支付宝， 6 - 会员卡", required = true)
    private Integer payEntry;

    @NotNull(message = "订单金额不能为空")
    @Min(value = 0, message = "支付金额不能为负数")
    @ApiModelProperty(value = "订单金额", allowableValues = "大于0的实数", required = true)
    private BigDecimal amount;
}
