package com.brivitra.member.basic.ddd.domain.model.calc;

import java.math.BigDecimal;

public class AmountScoreGrandTotalCalc {

  /**
   * 增加计算
   *
   * @param amount            本次消费金额
   * @param ruleAmount        积分规则的金额
   * @param ruleScore         积分规则的积分
   * @return long
   */
  public Long plusScoreCalc(BigDecimal amount, BigDecimal ruleAmount,Long ruleScore){
    // Truncates to whole rule units: 250 spent with a rule of 100 per 10 points gives 2 units, so
    // 20 points. A zero ruleAmount throws ArithmeticException; negative amounts truncate toward
    // zero.
    int cardinal = amount.divide(ruleAmount,8,BigDecimal.ROUND_DOWN).intValue();
    return cardinal*ruleScore;
  }

  /**
   * 回退计算
   *
   * @param refundAmount      回退金额
   * @param amountHis         之前该订单的金额
   * @param scoreHis          之前该订单的积分
   * @return long
   */
  public Long subtractScoreCalc(BigDecimal refundAmount,BigDecimal amountHis,Long scoreHis){
    // Points per unit is cut to 8 decimals first, then the refund share is truncated: 15 points on
    // 100, refunding 50, gives 7.
    return new BigDecimal(Long.toString(scoreHis)).divide(amountHis,8,BigDecimal.ROUND_DOWN)
        .multiply(refundAmount).setScale(0,BigDecimal.ROUND_DOWN).longValue();
  }

}
