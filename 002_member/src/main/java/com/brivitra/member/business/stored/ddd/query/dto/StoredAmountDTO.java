/*
 * Holds the income and spending totals of recharge records. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @Description: 充值记录收入和支出
 **/

@Data
public class StoredAmountDTO {

    /**
     * Each amount is a BigDecimal, so it stays null until it is set.
     */
    private BigDecimal actualAmount; //实际充值收入
    private BigDecimal giftAmount; //赠送充值收入
    private BigDecimal usedAmount;//余额使用支出
    private BigDecimal refundAmount; //退款收入
    private BigDecimal hisStoredAmount; //转移充值收入
    private BigDecimal usedHisAmount;//转移余额使用支出
    private BigDecimal resuletAmount; //查询总金额


}
