/*
 * Recharge reply holding redirect data, the pay entry and a WeChat micro-pay result.
 */
package com.brivitra.member.stored.service.model;

import lombok.Data;

/**
 * @Description 充值响应
 */
@Data
public class CTBResponse {
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean needRedirect;
    private String redirectUrl;
    private Integer payEntry;
    WxMicroPayResult wxResult;
}
