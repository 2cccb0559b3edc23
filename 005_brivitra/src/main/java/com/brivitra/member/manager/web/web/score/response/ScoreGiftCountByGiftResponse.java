package com.brivitra.member.manager.web.web.score.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 积分兑换统计-按照兑换规则查询-列表
 */
@ApiModel
@Data
public class ScoreGiftCountByGiftResponse {

    /**
     * This id feeds the scoreGiftId filter of ScoreGiftCountByGiftDetailRequest when drilling into
     * one rule.
     */
    @ApiModelProperty(value = "兑换规则id", name = "scoreGiftId")
    private Long scoreGiftId;

    @ApiModelProperty(value = "兑换规则", name = "ruleName")
    private String ruleName;

    @ApiModelProperty(value = "兑换量", name = "num")
    private Long num;
}
