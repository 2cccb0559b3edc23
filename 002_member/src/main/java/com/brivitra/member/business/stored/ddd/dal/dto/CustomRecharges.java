/*
 * Lombok holder pairing a record id with its custom recharge flag.
 */
package com.brivitra.member.business.stored.ddd.dal.dto;

import lombok.Data;

@Data
public class CustomRecharges {

    private Long id;
    /**
     * 是否有自定义充值金额
     * 充值金额自定义: 0: "否", 1: "是"
     */
    private Byte customRecharge;
}
