/*
 * Payment response bean: it tells the client whether to redirect and where, which pay entry was
 * used, and carries the member-card, WeChat and prepayment results; Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.brivitra.member.stored.web.response;

import com.brivitra.member.stored.ddd.application.dto.MbrPayOrderResult;
import com.brivitra.member.stored.service.model.WxMicroPayResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel
@Data
public class CtobPayResponse {
    /**
     * Primitive, so it reads false unless set.
     */
    private boolean needRedirect;//是否需要重定向
    private String redirectUrl;//重定向链接

    @ApiModelProperty(value = "支付入口,0-微信 1-支付宝 6-会员卡", allowableValues = "range[0,7]", example = "0", required = true)
    private Integer payEntry;
    @ApiModelProperty(value = "会员卡支付结果,使用会员卡支付时有值")
    private MbrPayOrderResult mbrPayOrderResult;
    @ApiModelProperty(value = "微信支付结果")
    private WxMicroPayResult wxMicroPayResult;
    @ApiModelProperty(value = "预付款结果,如果是非会员卡支付,该结果里的积分信息是预计算出来的")
    private PaymentResult paymentResult;
    
}
