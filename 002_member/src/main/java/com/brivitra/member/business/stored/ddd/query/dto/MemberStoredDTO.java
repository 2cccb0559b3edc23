/*
 * Gives a member's stored-value figures: the current usable balance and the total recharged so
 * far.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberStoredDTO {

    /**会员可用余额 */
    private BigDecimal availableBalance;

    /**累计充值 */
    private BigDecimal totalRechargeBalance;
}
