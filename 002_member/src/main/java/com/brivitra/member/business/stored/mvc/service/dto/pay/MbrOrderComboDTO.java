package com.brivitra.member.business.stored.mvc.service.dto.pay;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单中的套餐商品
 */
@Data
public class MbrOrderComboDTO {

    /** 套餐id */
    private Long id;

    /** 套餐名称 */
    private String name;

    /** 套餐售价 */
    private BigDecimal price;

    /** 套餐包含的商品 */
    private List<MbrOrderProSkuDTO> items;
}
