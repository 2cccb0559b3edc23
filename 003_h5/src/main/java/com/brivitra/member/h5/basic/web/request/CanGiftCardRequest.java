/*
 * Request body asking whether paying an order lets the member claim a card; validation rejects it
 * before any handler runs if a field is missing.
 */
package com.brivitra.member.h5.basic.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@Data
@ApiModel("支付后能否领卡请求")
public class CanGiftCardRequest {

    /**
     * NotBlank also refuses an order number made only of whitespace, not just null or empty.
     */
    @ApiModelProperty(value = "订单号", required = true)
    @NotBlank(message = "订单号不能为空")
    private String orderNumber;

    @ApiModelProperty(value = "商户id", required = true)
    @NotNull(message = "商户id不能为空")
    private Long merchantId;
}
