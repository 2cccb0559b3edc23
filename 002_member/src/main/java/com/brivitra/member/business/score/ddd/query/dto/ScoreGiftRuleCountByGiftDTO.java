/*
 * One row of score-exchange totals per gift rule: the rule id, its name and a count.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

/**
 * 积分兑换统计-按兑换规则DTO
 */
@Data
public class ScoreGiftRuleCountByGiftDTO {
    private Long scoreGiftId;
    private String ruleName;
    private Long num;
}
