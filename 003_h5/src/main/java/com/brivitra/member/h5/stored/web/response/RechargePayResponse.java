/*
 * Outcome of starting a member recharge payment: a redirect flag and URL, the order id, the pay
 * entry and any WxMicroPayResult, with accessors generated by Lombok.
 */
package com.brivitra.member.h5.stored.web.response;

import com.brivitra.member.business.stored.mvc.service.model.WxMicroPayResult;
import lombok.Data;

/**
 * <p>
 *  会员充值支付结果
 * </p>
 *
 */
@Data
public class RechargePayResponse {

    private boolean needRedirect;

    private String redirectUrl;

    private Long mbrOrderId;

    private Integer payEntry;

    private WxMicroPayResult wxMicroPayResult;
}
