/*
 * Filters combos by id, merchant, name prefix or product id.
 */
package com.brivitra.member.business.combo.mvc.dao.condition;

import lombok.Data;

/**
 * 套餐查询条件
 */
@Data
public class GetComboCondition {

    private Long id;

    private Long merchantId;

    /** 套餐名称(前缀匹配) */
    private String name;

    /** 套餐对应的商品id */
    private Long proId;
}
