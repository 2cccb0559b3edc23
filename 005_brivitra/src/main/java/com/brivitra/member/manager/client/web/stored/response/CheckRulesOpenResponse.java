/*
 * Holds a Long switch code and its display text; Lombok @Data generates all accessors.
 */
package com.brivitra.member.manager.client.web.stored.response;

import lombok.Data;

@Data
public class CheckRulesOpenResponse {

    /**
     * 1开启校验密码,0不开启校验密码
     */
    private Long custom;
    
    /**
     * 1开启校验密码,0不开启校验密码
     */
    private String customText;
    


}
