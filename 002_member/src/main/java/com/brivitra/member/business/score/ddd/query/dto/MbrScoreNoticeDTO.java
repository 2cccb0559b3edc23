/*
 * Carries the figures for a score notice: the spend amount, the member's score and the gifted
 * score.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MbrScoreNoticeDTO {
    /**
     * 消费金额
     */
    private BigDecimal amount;
    /**
     * 会员积分
     */
    private Long score;
    /**
     * 赠送积分
     */
    private BigDecimal giftScore;

}
