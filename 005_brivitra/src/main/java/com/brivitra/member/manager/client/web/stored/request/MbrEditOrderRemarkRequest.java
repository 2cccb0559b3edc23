/*
 * Edit an order remark by order number; @NotBlank rejects null, empty or whitespace-only numbers,
 * and @Size caps the remark at 200 characters while still allowing null.
 */
package com.brivitra.member.manager.client.web.stored.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 按订单编号编辑备注
 */
@Data
@ApiModel("编辑订单备注")
public class MbrEditOrderRemarkRequest {

    @ApiModelProperty(value = "订单编号", example = "881809061030594141438960", required = true)
    @NotBlank(message = "订单编号不能为空")
    private String orderNumber;

    @ApiModelProperty(value = "备注", example = "顾客自带包装")
    @Size(max = 200, message = "备注最长{max}个字")
    private String remark;
}
