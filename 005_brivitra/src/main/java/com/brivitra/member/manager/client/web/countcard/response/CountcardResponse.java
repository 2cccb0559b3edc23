/*
 * Count card detail: price, image, validity window, listing status, whether member-level discounts
 * apply, the product and SKU that stand for the card, and the products and services it covers.
 */
package com.brivitra.member.manager.client.web.countcard.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 次卡详情，按属性名从CountcardDetailDTO复制，proList单独转换
 */
@Data
@ApiModel("次卡详情")
public class CountcardResponse {

    @ApiModelProperty(value = "次卡ID")
    private Long id;

    @ApiModelProperty(value = "次卡名称")
    private String name;

    @ApiModelProperty(value = "次卡价格")
    private BigDecimal price;

    @ApiModelProperty(value = "次卡图片")
    private String imageUrl;

    @ApiModelProperty(value = "有效期开始时间")
    private Date startTime;

    @ApiModelProperty(value = "有效期结束时间")
    private Date endTime;

    /**
     * Listing status with 0 off shelf and 1 on shelf; member-owned cards reuse the byte codes 0 to
     * 2 for usage state instead, so the two status fields must not be compared or copied into each
     * other.
     */
    @ApiModelProperty(value = "次卡状态，0-下架 1-上架")
    private Byte status;

    @ApiModelProperty(value = "是否享受会员等级折扣，1-是 0-否")
    private Byte levelDiscount;

    @ApiModelProperty(value = "次卡商品 id")
    private Long proId;

    @ApiModelProperty(value = "次卡商品SKU id")
    private Long skuId;

    @ApiModelProperty(value = "次卡包含的商品&服务")
    private List<CountcardProSkuResponse> proList;
}
