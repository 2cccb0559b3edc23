/*
 * Holds one product category with Lombok's chained setters. pid points to its parent category, and
 * leaf marks a category that has no children.
 */
package com.brivitra.member.business.pro.mvc.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 商品类目
 */
@Data
@Accessors(chain = true)
public class ProGoodsCategoryDTO {

    private Long id;

    /** 父类目id */
    private Long pid;

    /** 商户号 */
    private String merNum;

    /** 类目名称 */
    private String name;

    /** 排序 */
    private Integer sort;

    /** 是否叶子类目 */
    private Byte leaf;
}
