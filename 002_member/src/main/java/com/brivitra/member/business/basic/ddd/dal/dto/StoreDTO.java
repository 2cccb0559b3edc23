package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A store of the merchant with its enable flag (0 enabled).
 */
@Data
public class StoreDTO {

    private Long id;

    private Long merchantId;

    private String storeName;

    /**
     * Byte wrapper: null is neither enabled nor disabled; compare with a byte 0.
     */
    private Byte enable;
}
