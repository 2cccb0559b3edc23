/*
 * Parent category filter for the category query.
 */
package com.brivitra.member.manager.client.web.pro.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.PositiveOrZero;

/**
 * 类目查询参数，默认查一级类目
 */
@ApiModel
@Data
public class ProGoodsCategoryRequest {

    @ApiModelProperty(value = "父类目id，0为一级类目", example = "0")
    @NotNull(message = "父类目id不能为空")
    @PositiveOrZero(message = "父类目id不能小于0")
    private Long pid = 0L;
}
