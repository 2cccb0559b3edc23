/*
 * Remark edit keyed by numeric order id instead of order number; only presence is checked for the
 * id, so zero or negative values pass validation, and the remark may be null or up to 200
 * characters.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 按订单id编辑备注
 */
@Data
@ApiModel("编辑订单备注")
public class MbrOrderEditRemarkRequest {

    @ApiModelProperty(value = "会员订单id", example = "23", required = true)
    @NotNull(message = "订单id不能为空")
    private Long id;

    @ApiModelProperty(value = "备注", example = "顾客自带包装")
    @Size(max = 200, message = "备注最长{max}个字")
    private String remark;
}
