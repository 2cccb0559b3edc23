/*
 * A combo with its name, backing product id, enabled status and the SKUs it contains.
 */
package com.brivitra.member.manager.client.web.combo.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 套餐，按属性名从ComboDTO复制，skus单独转换
 */
@Data
@ApiModel("套餐")
public class ComboResponse {

    @ApiModelProperty("套餐id")
    private Long id;

    @ApiModelProperty("套餐名称")
    private String name;

    /**
     * Spelled proid with a lower-case i, unlike proId in the SKU class; name-based copying matches
     * only a source property spelled the same way.
     */
    @ApiModelProperty("套餐对应的商品id")
    private Long proid;

    @ApiModelProperty("状态 1启用")
    private Byte status;

    @ApiModelProperty("套餐内商品SKU")
    private List<ComboProGoodsSkuResponse> skus;
}
