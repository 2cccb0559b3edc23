/*
 * Query for a merchant's member card detail; the merchant id is the only input, and a null one
 * fails validation.
 */
package com.brivitra.member.h5.basic.web.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@ApiModel("查询会员卡详情请求")
public class SearchCardDetailRequest {

    @ApiModelProperty(value = "商户id", required = true)
    @NotNull(message = "商户id不能为空")
    private Long merchantId;
}
