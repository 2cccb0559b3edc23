/*
 * Holds a WeChat applet authorizer appid; Lombok @Data generates its accessors.
 */
package com.brivitra.member.business.basic.mvc.service.dto;

import lombok.Data;

@Data
public class WxAppletInfoDTO {
    private String authorizerAppid;
}
