/*
 * Request data for a payment call, carrying merchant, payer, QR code, order and member ids and a
 * payment entry code.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CTBRequest {

    //商户Id
    private Long merchantId;
    //支付渠道
    private Integer payEntry;
    //用户Id
    private Long merchantUserId;
    //二维码Id
    private Long qrcodeId;
    //订单Id
    private Long orderId;
    //会员Id
    private Long memberId;

    /**
     * Nested WeChat micro-pay request; the no-argument constructor leaves it null.
     */
    private WxMicroPayRequest wx;
}
