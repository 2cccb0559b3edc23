/*
 * Answers a recharge order request with either the created order (state 1, the default) or a
 * redirect link (state 2). Only setRedirectUrl changes the state, and setOrder never resets it.
 */
package com.brivitra.member.h5.stored.web.response;

import com.brivitra.member.business.stored.mvc.service.model.RechargeOrder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * <p>
 *  会员充值订单结果
 * </p>
 *
 */

@ApiModel
public class RequestRechargeResponse {

    @ApiModelProperty(value = "状态" ,notes = "1 - 充值下单成功 2- 需要重定向",allowableValues = "1,2",dataType = "Integer",required = true)
    private Integer state = 1;

    @ApiModelProperty(value = "充值下单结果")
    private RechargeOrder order;

    @ApiModelProperty(value="重定向链接",example = "http://member.merchant.example/xxx/xxx/xx")
    private String redirectUrl;

    public void setOrder(RechargeOrder order) {
        this.order = order;
    }

    /**
     * State becomes 2 even when the link passed in is null, so call this only when a redirect is
     * really needed.
     */
    public void setRedirectUrl(String redirectUrl) {
        // 设置重定向链接即表示需要重定向
        this.state = 2;
        this.redirectUrl = redirectUrl;
    }

    public Integer getState() {
        return state;
    }

    public RechargeOrder getOrder() {
        return order;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
