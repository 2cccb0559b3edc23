package com.brivitra.member.business.pro.mvc.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 商品SKU
 */
@Data
public class ProGoodsSkuDTO {

    /**
     * number holds the goods merchant number and merNum the merchant's own code; don't swap them
     * when mapping.
     */
    private Long id;

    /** 商品id */
    private Long proId;

    /** 规格名称 */
    private String skuName;

    /** 库存 */
    private Integer count;

    /** 现价 */
    private BigDecimal price;

    /** 状态: 1上架 */
    private Integer status;

    /** 商品商户号 */
    private String number;

    /** 划线价 */
    private BigDecimal crossPrice;

    /** 真实销量 */
    private Integer opNum;

    /** 0普通商品 1计次卡 2套餐 */
    private Integer goodsType;

    /** 商户自定义编码 */
    private String merNum;
}
