/*
 * Holds one goods SKU or count-card item as returned by the goods list endpoint, filled by copying
 * same-named properties from the service DTO. Several Integer and Byte fields are codes whose
 * values are listed in their own comments, and the price fields use BigDecimal so that amounts
 * stay exact.
 */
package com.brivitra.member.manager.client.web.pro.response;

import com.brivitra.member.business.pro.mvc.dto.LevelProDiscount;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@ApiModel
@Data
public class ProGoodsSkuListResponse {
    /**
     * 商品SKUID
     */
    @ApiModelProperty(value = "商品SKU ID", required = true)
    private Long skuId;

    /**
     * 商品ID
     */
    @ApiModelProperty(value = "商品ID", required = true)
    private Long proId;

    /**
     * 商品分类ID
     */
    @ApiModelProperty(value = "商品分类ID", required = true)
    private Long proCategoryId;

    /**
     * 商品名称
     */
    @ApiModelProperty(value = "商品名称", required = true)
    private String skuName;

    /**
     * 库存
     */
    @ApiModelProperty(value = "库存", required = true)
    private Integer count;

    /**
     * 商品图片
     */
    @ApiModelProperty(value = "商品图片", required = true)
    private String imageUrl;

    /**
     * 商品价格
     */
    @ApiModelProperty(value = "商品价格", required = true)
    private BigDecimal price;

    /**
     * 商品支持的终端： 1：自助机  2：双屏机
     */
    @ApiModelProperty(value = "商品支持的终端： 1：自助机  2：双屏机", required = true)
    private Integer terminal;

    /**
     * 商品划价
     */
    @ApiModelProperty(value = "商品划价", required = true)
    private BigDecimal crossPrice;

    /**
     * 商品类型字段：1：普通商品 2：次卡商品 3：套餐商品
     */
    @ApiModelProperty(value = "商品类型字段：1：普通商品 2：次卡商品 3：套餐商品", required = true)
    private Integer type;

    /**
     * 设置商品会员折扣开关（即会员等级折扣): 0关 1开
     */
    @ApiModelProperty(value = "设置商品会员折扣开关（即会员等级折扣)：0关 1开", required = true)
    private Integer mbrDiscountSwitch;

    /**
     * 设置会员折扣和消费折扣同享开关：0关 1开
     */
    @ApiModelProperty(value = "设置会员折扣和消费折扣同享开关：0关 1开", required = true)
    private Integer discountSharedSwitch;

    /**
     * 商品对应的会员等级折扣，无设置时为空。
     */
    @ApiModelProperty(value = "商品对应的会员等级折扣，无设置时为空。", required = true)
    private List<LevelProDiscount> levelProDiscounts;

    /**
     * 该次卡是否享受会员等级折扣：0，关 1，开； 默认是关
     */
    @ApiModelProperty("该次卡是否享受会员等级折扣：0，关 1，开； 默认是关")
    private Byte countcardLevelDiscount;
}
