/*
 * Carries a custom recharge record's id, its byte-coded setting and the matching display text out
 * of the member web layer.
 */
package com.brivitra.mbrmanager.response.member.web;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class CustomRechargeResponse {

    /**
     * 获取id
     */
    @Getter
    @Setter
    private Long id;

    /**
     * 获取customRecharge
     */
    @Getter
    @Setter
    private Byte customRecharge;

    /**
     * 获取customRechargeText
     */
    @Getter
    @Setter
    private String customRechargeText;
}
