/*
 * Read model of three card totals; Lombok @Data generates its getters, setters, equals, hashCode
 * and toString.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class MemberCardByMemberId {
    private BigDecimal availableBalance;
    private Long availableScore;
    private BigDecimal totalConsumeBalance;
}
