/*
 * Holds a SKU's id, name and consume count, with Lombok accessors.
 */
package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

@Data
public class CountcardVerifyProDTO {
    private Long proSkuId;
    private String proSkuName;
    private Integer consumeCount;
}
