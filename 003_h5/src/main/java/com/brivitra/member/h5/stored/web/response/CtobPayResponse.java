/*
 * Response to a pay request, built in one of two shapes: a redirect answer holding the flag, the
 * URL and the pay entry, or an in-page answer holding the pay entry, the WeChat invoke data and a
 * pre-payment result. Lombok @Data adds the accessors, equals, hashCode and toString.
 */
package com.brivitra.member.h5.stored.web.response;

import com.brivitra.member.business.stored.mvc.service.model.WxMicroPayResult;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel
public class CtobPayResponse {
    @ApiModelProperty(value = "是否需要重定向")
    private boolean needRedirect;

    @ApiModelProperty(value = "重定向url(needRedirect=true时有值)")
    private String redirectUrl;

    @ApiModelProperty(value = "支付入口,0-微信 1-支付宝 6-会员卡",allowableValues = "range[0,7]", example = "0",
            required = true)
    private Integer payEntry;

    @ApiModelProperty(value = "调起微信支付需要的信息")
    private WxMicroPayResult wxMicroPayResult;

    @ApiModelProperty(value = "预付款结果,如果是非会员卡支付,该结果里的积分信息是预计算出来的")
    private PaymentPreResult paymentResult;

    public CtobPayResponse(){
    }

    /**
     * Redirect shape; the WeChat data and the payment result stay null.
     */
    public CtobPayResponse(boolean needRedirect, String redirectUrl, Integer payEntry){
        this.needRedirect = needRedirect;
        this.redirectUrl = redirectUrl;
        this.payEntry = payEntry;
    }

    /**
     * In-page shape; needRedirect stays false and redirectUrl stays null.
     */
    public CtobPayResponse(Integer payEntry, WxMicroPayResult wxMicroPayResult, PaymentPreResult paymentResult){
        this.payEntry = payEntry;
        this.wxMicroPayResult = wxMicroPayResult;
        this.paymentResult = paymentResult;
    }
}
