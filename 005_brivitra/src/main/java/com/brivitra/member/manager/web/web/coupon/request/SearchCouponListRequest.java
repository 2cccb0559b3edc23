/*
 * Filters for a paged coupon list: the paging fields come from PageRequest, and this class adds a
 * name filter and a status filter.
 */
package com.brivitra.member.manager.web.web.coupon.request;

import com.brivitra.commons.request.PageRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 卡券列表查询
 */
@ApiModel
@Data
public class SearchCouponListRequest extends PageRequest {

    @ApiModelProperty(value = "卡券名称", name = "name")
    private String name;

    /**
     * An array, so several activity states can be matched at once; for example, [0,1] selects not
     * started plus running.
     */
    @ApiModelProperty(value = "活动状态（0:未开始 1:进行中 2:已结束），可多选", name = "status", example = "[0,1]")
    private Integer[] status;
}
