/*
 * Holds a product SKU's id, product id, name, price, image URL and limit count, with
 * Lombok-generated accessors.
 */
package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CountcardProSkuDTO {
    private Long proId;
    private Long proSkuId;
    private String proSkuName;
    private BigDecimal proSkuPrice;
    private String imageUrl;
    private Integer limitCount;

}
