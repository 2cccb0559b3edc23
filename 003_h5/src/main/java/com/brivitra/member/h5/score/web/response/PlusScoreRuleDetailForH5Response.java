/*
 * Score accumulation rule shown on the H5: name, type, scope, the amount that triggers it, the
 * score awarded, and whether it is enabled.
 */
package com.brivitra.member.h5.score.web.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 积分累计规则; copied by name from InMbrScoreGrandTotalRule.
 */
@Data
@ApiModel("积分累计规则(H5)")
public class PlusScoreRuleDetailForH5Response {

    @ApiModelProperty("规则名称")
    private String name;

    @ApiModelProperty("规则类型")
    private Byte type;

    @ApiModelProperty("适用范围")
    private Byte scope;

    @ApiModelProperty("累计条件(金额)")
    private BigDecimal amount;

    @ApiModelProperty("奖励积分")
    private Long score;

    /**
     * The enable flag is a Byte, not a Boolean, so clients read it as a number.
     */
    @ApiModelProperty("是否启用")
    private Byte enable;
}
