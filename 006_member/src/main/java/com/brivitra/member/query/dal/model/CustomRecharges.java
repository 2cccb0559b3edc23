/*
 * Pairs a Long id with a Byte recharge value via Lombok @Data.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

/**
 * @Description : 获取充值金额id和金额
 */
@Data
public class CustomRecharges {

    private Long id;

    private Byte customRecharge;
}
