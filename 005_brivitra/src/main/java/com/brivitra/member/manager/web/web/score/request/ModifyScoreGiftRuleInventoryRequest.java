/*
 * Sets the stock of one points gift rule.
 */
package com.brivitra.member.manager.web.web.score.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 更新积分礼品库存
 */
@ApiModel
@Data
public class ModifyScoreGiftRuleInventoryRequest {

    @ApiModelProperty(value = "积分礼品规则id", name = "id", required = true)
    @NotNull(message = "积分礼品规则id不能为空")
    private Long id;

    @ApiModelProperty(value = "库存", name = "inventory", required = true)
    @NotNull(message = "库存不能为空")
    @Min(value = 0, message = "库存不能小于0")
    private Integer inventory;
}
