/*
 * Filter for the stores a count card applies to, by fuzzy store name.
 */
package com.brivitra.member.business.countcard.mvc.service.condition;

import lombok.Data;

/**
 * 次卡适用门店查询条件
 */
@Data
public class FindStoreListCondition {

    /** 次卡id */
    private Long id;

    private Long merchantId;

    /** 门店名称（模糊） */
    private String storeName;
}
