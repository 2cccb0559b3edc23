package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A back-office component (permission) a merchant user may use on a platform.
 */
@Data
public class MerchantComponent {

    private Long id;

    private String code;

    private String name;

    /**
     * Integer, so compare with equals; == matches only within the -128 to 127 cache.
     */
    private Integer plat;
}
