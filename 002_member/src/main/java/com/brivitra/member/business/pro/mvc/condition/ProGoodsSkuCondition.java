package com.brivitra.member.business.pro.mvc.condition;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 商品SKU条件
 */
@Data
@EqualsAndHashCode
public class ProGoodsSkuCondition {

    /**
     * 商品类目ID
     */
    private List<Long> categoryIds;

    /**
     * 商品类型
     */
    private List<Integer> types;

    /**
     * 商品名
     */
    private String name;

    /**
     * 商户号
     */
    private String merNum;
}
