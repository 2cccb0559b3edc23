/*
 * Response model for one product SKU entry of a count card: product and SKU ids, the SKU name and
 * price, and a count. Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.brivitra.member.manager.web.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 次卡商品信息
 */
@ApiModel(value = "次卡商品信息")
@Data
public class CountcardProSkuResponse {

    @ApiModelProperty(value = "商品 id")
    private Long proId;

    @ApiModelProperty(value = "商品SKU id")
    private Long proSkuId;

    @ApiModelProperty(value = "商品SKU名称")
    private String proSkuName;

    @ApiModelProperty(value = "商品SKU 价格")
    private BigDecimal proSkuPrice;

    @ApiModelProperty(value = "次数")
    private Integer limitCount;

}
