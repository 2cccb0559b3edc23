/*
 * Describes one custom recharge setting: an id, a byte code with its display text, and a recharge
 * explanation.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

@Data
public class CustomRechargeDTO {

    /**
     * 自定义充值ID
     */
    private Long id;

    /**
     * 自定义充值
     */
    private Byte customRecharge;

    /**
     * 自定义充值：文本
     */
    private String customRechargeText;

    /**
     * 充值说明
     */
    private String rechargeExplain;

}
