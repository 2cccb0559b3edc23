/*
 * Available and total score pair, both BigDecimal, with Lombok-generated accessors.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class ScoreValueDTO {
    private BigDecimal availableScore;
    private BigDecimal totalScore;
}
