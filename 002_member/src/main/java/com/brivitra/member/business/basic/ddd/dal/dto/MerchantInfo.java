/*
 * Holds a merchant's name, logo, contact and location; MerchantInfoDTO carries the same eight
 * fields.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * Merchant base information.
 */
@Data
public class MerchantInfo {

    private Long id;

    private String name;

    private String logoUrl;

    private String contact;

    private String phone;

    private String address;

    private String province;

    private String city;
}
