/*
 * Holds one SKU's id, price, consumed count and total count as Lombok-generated bean properties,
 * with no validation constraints.
 */
package com.brivitra.member.manager.client.web.countcard.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 类描述 核销商品类
 */
@ApiModel("核销商品类")
@Data
public class VerifyProSkuRequest {

    @ApiModelProperty(value = "商品SKU id",example = "13")
    private Long proSkuId;

    @ApiModelProperty(value = "价格",example = "200.00")
    private BigDecimal proSkuPrice;

    /**
     * Nothing here ties this count to limitCount, so a value above limitCount is not rejected by
     * this class.
     */
    @ApiModelProperty(value = "消费次数",example = "3")
    private Integer consumerCount;

    @ApiModelProperty(value = "总次数",example = "13")
    private Integer  limitCount;
}
