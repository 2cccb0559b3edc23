package com.brivitra.member.business.basic.ddd.domain.model.calc;

import java.math.BigDecimal;

/**
 * 计算总值
 */
public class AmountScoreGrandTotalCalc {

    /**
     * Points are awarded per whole multiple of ruleAmount only: amount 250, ruleAmount 100,
     * ruleScore 10 gives 2 × 10 = 20 points.
     */
    public Long plusScoreCalc(BigDecimal amount, BigDecimal ruleAmount, Long ruleScore) {
        // Rounding down here drops the partial step; the 8-digit scale only matters before
        // intValue truncates.
        int cardinal = amount.divide(ruleAmount, 8, BigDecimal.ROUND_DOWN).intValue();
        return cardinal * ruleScore;
    }

    /**
     * Takes back points in proportion to the refunded share: scoreHis 30, amountHis 90,
     * refundAmount 45 gives 30 × 45 / 90 = 15, rounded down.
     */
    public Long subtractScoreCalc(BigDecimal refundAmount, BigDecimal amountHis, Long scoreHis) {

        return new BigDecimal(Long.toString(scoreHis)).multiply(refundAmount)
                .divide(amountHis, 0, BigDecimal.ROUND_DOWN).longValue();
    }
}
