/*
 * One SKU inside a combo with stock, current and strike-through prices, listing status and goods
 * type.
 */
package com.brivitra.member.manager.client.web.combo.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel("套餐内商品SKU")
public class ComboProGoodsSkuResponse {

    @ApiModelProperty("SKU id")
    private Long id;

    @ApiModelProperty("商品id")
    private Long proId;

    @ApiModelProperty("规格名称")
    private String skuName;

    @ApiModelProperty("库存")
    private Integer count;

    @ApiModelProperty("现价")
    private BigDecimal price;

    @ApiModelProperty("划线价")
    private BigDecimal crossPrice;

    @ApiModelProperty("状态: 1上架")
    private Integer status;

    /**
     * Codes here run 0 ordinary, 1 count card, 2 combo, unlike the 1 to 3 codes that
     * ProGoodsRequest.types accepts for the same kinds, so values cannot be passed between the two
     * unchanged.
     */
    @ApiModelProperty("0普通商品 1计次卡 2套餐")
    private Integer goodsType;
}
