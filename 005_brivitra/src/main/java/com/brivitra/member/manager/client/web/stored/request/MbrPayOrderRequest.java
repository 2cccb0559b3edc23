/*
 * Carries a member-card order payment request, checked by bean validation, and is marked
 * deprecated.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("会员卡支付订单请求参数")
@Deprecated
public class MbrPayOrderRequest {

    @ApiModelProperty("授权付款码")
    @Size(max = 22,message = "授权付款码最大长度为22位")
    private String authCode;

    @ApiModelProperty("订单编号")
    @NotBlank
    @Size(min = 18,max = 64,message = "订单编号长度为18-64位")
    private String orderNumber;

    @ApiModelProperty("支付终端")
    @NotNull(message = "退款终端不能为null")
    private Integer payTerminal;
}
