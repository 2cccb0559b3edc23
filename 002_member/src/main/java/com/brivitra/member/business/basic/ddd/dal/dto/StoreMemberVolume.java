/*
 * Holds one store's registered-member count.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * Members registered at one store.
 */
@Data
public class StoreMemberVolume {

    private Long registerStoreId;

    private String storeName;

    private String name;

    private Long merchantUserId;

    /**
     * A primitive int, so an unset count reads 0 rather than null.
     */
    private int count;
}
