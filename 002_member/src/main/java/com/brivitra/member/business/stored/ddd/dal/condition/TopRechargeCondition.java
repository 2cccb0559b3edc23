/*
 * Filters recharge options by stored-value rule, default-recharge flag and merchant; Lombok @Data
 * generates the accessors.
 */
package com.brivitra.member.business.stored.ddd.dal.condition;

import lombok.Data;

@Data
public class TopRechargeCondition {
    /**
     * 储值规则ID
     */
    private Long ruleId;

    /**
     * 默认充值
     */
    private Byte top;

    /**
     * 商户ID
     */
    private Long merchantId;

}
