package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

/**
 * 门店名称
 */
@Data
public class StoreNameForListDTO {

    /** 门店id */
    private Long storeId;

    /** 门店名称 */
    private String storeName;
}
