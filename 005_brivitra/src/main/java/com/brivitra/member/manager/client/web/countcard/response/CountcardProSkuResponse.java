/*
 * Swagger-documented response bean describing one product SKU offered on a count card: its product
 * and SKU ids, SKU name, price and the number of uses granted. Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.brivitra.member.manager.client.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @ClassName CountcardProSkuResponse
 * @Description 次卡商品信息
 */
@Data
@ApiModel(value = "次卡商品信息")
public class CountcardProSkuResponse {

    @ApiModelProperty("商品 id")
    private Long proId;

    @ApiModelProperty("商品SKU id")
    private Long proSkuId;

    @ApiModelProperty("商品SKU名称")
    private String proSkuName;

    @ApiModelProperty("商品SKU 价格")
    private BigDecimal proSkuPrice;

    @ApiModelProperty("次数")
    private Integer limitCount;
}
