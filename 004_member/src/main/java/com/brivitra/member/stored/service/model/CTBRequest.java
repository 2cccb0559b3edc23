package com.brivitra.member.stored.service.model;

import lombok.Data;

/**
 * @Description 充值请求
 **/
@Data
public class CTBRequest {
    private Long merchantId;//商户id
    /**
     * Carried as a raw Integer code rather than the PayEntry type used by the commands.
     */
    private Integer payEntry;//支付入口
    private Long merchantUserId;//商家用户id
    private Long qrcodeId;//码牌id
    private Long orderId;//订单id
    private Long memberId;//会员id
    private WxMicroPayRequest wx;//微信信息
}
