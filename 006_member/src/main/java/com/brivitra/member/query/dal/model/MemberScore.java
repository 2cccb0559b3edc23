/*
 * Holds available and total score as BigDecimal; Lombok @Data supplies accessors.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberScore {

    private BigDecimal availableScore;
    private BigDecimal totalScore;
}
