/*
 * Lombok data holder for the member's current points and the balance and points left after a
 * pending order; each field defaults to zero.
 */
package com.brivitra.member.business.stored.mvc.service;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@SuppressWarnings("DefaultAnnotationParam")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PreResult {

    /**
     *  当前会员积分
     */
    private Long currentScore = 0L;

    /**
     * 后续预订单剩余金额　　
     */
    private BigDecimal postTradeBalance = BigDecimal.ZERO;

    /**
     * 后续预订单剩余积分　　
     */
    private Long postTradeScore = 0L;

}
