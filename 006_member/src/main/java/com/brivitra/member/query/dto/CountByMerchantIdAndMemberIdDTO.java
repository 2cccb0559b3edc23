/*
 * Holds a member's score totals as BigDecimal: available, accumulated earned and accumulated
 * consumed.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CountByMerchantIdAndMemberIdDTO {

    /** 可用积分 **/
    private BigDecimal availableScore;

    /** 累计获得积分 **/
    private BigDecimal totalScore;

    /** 累计已消费积分 **/
    private BigDecimal totalConsumeScore;

}
