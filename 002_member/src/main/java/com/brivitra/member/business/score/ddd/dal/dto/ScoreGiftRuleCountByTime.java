package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

/**
 * 积分兑换统计-按时间（天或小时）汇总
 */
@Data
public class ScoreGiftRuleCountByTime {

    /** 统计时间（天：yyyy-MM-dd，小时：HH） */
    private String time;

    /** 兑换量 */
    private Long num;

    /** 兑换积分 */
    private Long score;
}
