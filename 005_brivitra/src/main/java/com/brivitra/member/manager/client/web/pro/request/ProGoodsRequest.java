/*
 * Optional filters for the product SKU query by category ids, product type codes and product name.
 */
package com.brivitra.member.manager.client.web.pro.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.Size;

/**
 * 商品SKU查询参数，按属性名复制到ProGoodsSkuCondition，都可不传
 */
@ApiModel
@Data
public class ProGoodsRequest {

    @ApiModelProperty(value = "商品类目ID")
    private List<Long> categoryIds;

    /**
     * Codes 1 to 3 here differ from the 0-based goodsType codes in ComboProGoodsSkuResponse.
     */
    @ApiModelProperty(value = "商品类型：1：普通商品 2：次卡商品 3：套餐商品")
    private List<Integer> types;

    @ApiModelProperty(value = "商品名")
    @Size(max = 50, message = "商品名最长{max}位")
    private String name;
}
