/*
 * Names the payment record and member order to settle. Both IDs are required and must be at least
 * 1.
 */
package com.brivitra.member.stored.web.request;

import lombok.Data;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * 支付充值订单
 */
@Data
public class PayRechargeOrderRequest {

    @NotNull
    @Min(1)
    private Long orderPayId;

    @NotNull
    @Min(1)
    private Long mbrOrderId;
}
