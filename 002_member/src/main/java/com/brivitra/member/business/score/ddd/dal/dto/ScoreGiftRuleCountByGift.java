package com.brivitra.member.business.score.ddd.dal.dto;

import lombok.Data;

/**
 * 积分兑换统计-按兑换规则汇总
 */
@Data
public class ScoreGiftRuleCountByGift {

    /** 兑换规则id */
    private Long scoreGiftId;

    /** 兑换规则名称 */
    private String ruleName;

    /** 兑换量 */
    private Long num;
}
