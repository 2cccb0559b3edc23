package com.brivitra.member.business.pro.mvc.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 双屏机商品SKU/次卡列表项
 */
@Data
public class ProGoodsSkuListDTO {

    /**
     * Both skuId and proId are carried because the discounts in levelProDiscounts are keyed on
     * proId and member level, not on the SKU.
     */
    private Long skuId;

    private Long proId;

    /** 商品分类id */
    private Long proCategoryId;

    private String skuName;

    /** 库存 */
    private Integer count;

    private String imageUrl;

    private BigDecimal price;

    /** 商品支持的终端: 1自助机 2双屏机 */
    private Integer terminal;

    /** 划线价 */
    private BigDecimal crossPrice;

    /** 商品类型 {@link com.brivitra.member.business.common.enums.ProTypeEnum} */
    private Integer type;

    /** 商品会员折扣开关: 0关 1开 */
    private Integer mbrDiscountSwitch;

    /** 会员折扣和消费折扣同享开关: 0关 1开 */
    private Integer discountSharedSwitch;

    /** 商品对应的会员等级折扣 */
    private List<LevelProDiscount> levelProDiscounts;

    /** 次卡是否享受会员等级折扣: 0关 1开 */
    private Byte countcardLevelDiscount;
}
