package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

/**
 * Merchant base information shown on the H5 and the cashier.
 */
@Data
public class MerchantInfoDTO {

    private Long id;

    private String name;

    private String logoUrl;

    private String contact;

    private String phone;

    private String address;

    /**
     * province and city are held apart from address.
     */
    private String province;

    private String city;
}
