package com.brivitra.member.business.pro.mvc.condition;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 类目条件查询
 */
@Data
@EqualsAndHashCode
public class ProGoodsCategoryCondition {

    /**
     * 父亲id
     */
    private Long pid = 0L;

    /**
     * 商户号
     */
    private String merNum;
}
