package com.brivitra.member.manager.web.web.stored.response;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 储值金额查询
 */
@Data
public class StoredAmountResponse {

    /** 实际充值金额 */
    private BigDecimal actualAmount;

    /** 赠送金额 */
    private BigDecimal giftAmount;

    /** 消费金额 */
    private BigDecimal usedAmount;

    /** 退款金额 */
    private BigDecimal refundAmount;

    /** 历史充值金额 */
    private BigDecimal hisStoredAmount;

    /** 历史消费金额 */
    private BigDecimal usedHisAmount;

    /** 结余金额 */
    private BigDecimal resuletAmount;

}
