/*
 * Holds a member's current balance and total stored value, with accessors generated by Lombok.
 */
package com.brivitra.member.manager.web.web.basic.response;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberStoredResponse {
    /**当前余额*/
    private BigDecimal availableBalance;

    /**总储值金额*/
    private BigDecimal totalRechargeBalance;
}
