/*
 * One time bucket's row, carrying an exchange count and a score.
 */
package com.brivitra.member.business.score.ddd.query.dto;

import lombok.Data;

/**
 * 积分兑换统计-按时间汇总DTO
 */
@Data
public class ScoreGiftRuleCountByTimeDTO {
    private String time;
    private Long num;
    private Long score;
}
