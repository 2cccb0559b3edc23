/*
 * Holds a member's score totals as BigDecimal values: available, total earned and total consumed.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CountByMerchantIdAndMemberIdDTO {
    private BigDecimal  availableScore;//可用积分
    private BigDecimal totalScore;//累计获得积分
    private BigDecimal  totalConsumeScore;//累计消费积分

}
