package com.brivitra.member.business.pro.mvc.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 商品SKU及其商品
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ProGoodsSkuDetailDTO extends ProGoodsSkuDTO {

    /** 是否删除: 1已删除 */
    private Integer isDelete;

    /** SKU所属商品 */
    private ProGoodsDTO proGoods;
}
