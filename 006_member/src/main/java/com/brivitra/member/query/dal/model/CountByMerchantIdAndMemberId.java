/*
 * Holds three BigDecimal score totals for one member; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @Description : 根据商户号和会员id查找可用积分,累计积分,累计消费积分
 */
@Data
public class CountByMerchantIdAndMemberId {

    private BigDecimal availableScore;

    private BigDecimal totalScore;

    private BigDecimal totalConsumeScore;
}
