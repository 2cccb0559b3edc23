/*
 * Recharge order result with a redirect flag and URL, the nested member order, a payment id and an
 * expiry time.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import io.swagger.annotations.ApiModel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

@Builder
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@ApiModel
public class RechargeOrder {

    /**
     * Primitive boolean, so it reads false unless set, unlike the nullable Boolean in CTBResponse.
     */
    private boolean needRedirect;
    private String redirectUrl;
    private MbrOrder memberOrder;
    private String orderPayId;
    private Date expireTime;

    /**
     * Holds only the order id as a string.
     */
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class MbrOrder {
        private String orderId;
    }

}
