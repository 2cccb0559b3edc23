package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 可用积分
 *
 */
@Data
public class ScoreValue {

    /**可用积分**/
    private BigDecimal availableScore;

    /**总积分**/
    private BigDecimal totalScore;
}
