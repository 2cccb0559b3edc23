/*
 * Filters a paged list of points gifts by gift name and by a single status.
 */
package com.brivitra.member.manager.web.web.score.request;

import com.brivitra.commons.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 积分礼品列表查询
 */
@ApiModel
@Data
public class ScoreGiftForListRequest extends PageRequest {

    @ApiModelProperty(value = "礼品名称", name = "goodsName")
    private String goodsName;

    /**
     * Takes one value, unlike the coupon search, which accepts several states at once.
     */
    @ApiModelProperty(value = "状态（0:未开始 1:进行中 2:已结束）", name = "status")
    private Integer status;
}
