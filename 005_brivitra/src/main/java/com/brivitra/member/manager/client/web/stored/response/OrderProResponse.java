/*
 * Holds one order product line for the client: image, name, original and discounted unit price,
 * quantity and a type code, with Lombok generating the accessors.
 */
package com.brivitra.member.manager.client.web.stored.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel("订单商品")
public class OrderProResponse {

    @ApiModelProperty("商品图片")
    private String url;

    @ApiModelProperty("商品名称")
    private String name;

    @ApiModelProperty("原价")
    private BigDecimal originalPrice;

    @ApiModelProperty("优惠后单价")
    private BigDecimal price;

    /**
     * Quantity is a BigDecimal rather than an integer, so a value such as 1.5 can be carried.
     */
    @ApiModelProperty("数量")
    private BigDecimal num;

    @ApiModelProperty("商品类型")
    private Integer type;
}
