package com.brivitra.member.business.stored.mvc.service.model;

import lombok.Data;

/**
 * 微信C扫B下单结果
 */
@Data
public class WxMicroPayResult {

    /** 支付单号 */
    private String orderNumber;
}
