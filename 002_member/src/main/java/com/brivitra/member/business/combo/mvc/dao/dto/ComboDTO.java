/*
 * Holds a combo with its status and the product SKUs inside it; proid is lower-case here, unlike
 * proId in GetComboCondition.
 */
package com.brivitra.member.business.combo.mvc.dao.dto;

import com.brivitra.member.business.pro.mvc.dto.ProGoodsSkuDTO;
import lombok.Data;

import java.util.List;

/**
 * 套餐及其包含的商品SKU
 */
@Data
public class ComboDTO {

    private Long id;

    private Long merchantId;

    /** 套餐名称 */
    private String name;

    /** 套餐对应的商品id */
    private Long proid;

    /** 状态 1启用 */
    private Byte status;

    /** 套餐内商品 */
    private List<ProGoodsSkuDTO> skus;
}
