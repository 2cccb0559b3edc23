package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A store name for store pickers.
 */
@Data
public class StoreNameForList {

    /**
     * The key is storeId here, not id as in StoreDTO and StoreList.
     */
    private Long storeId;

    private String storeName;
}
