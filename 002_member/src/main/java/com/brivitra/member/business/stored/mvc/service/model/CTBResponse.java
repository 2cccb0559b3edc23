/*
 * Payment response with a redirect flag and URL, payment entry code and WeChat micro-pay result.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import lombok.Data;

@Data
public class CTBResponse {

    private Boolean needRedirect;
    private String redirectUrl;
    private Integer payEntry;

    WxMicroPayResult wxResult;

}
