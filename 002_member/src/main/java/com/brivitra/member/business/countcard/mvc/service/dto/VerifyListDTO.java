/*
 * Holds an id, SKU name, consumer and remaining counts, store name, operator and use time, with
 * Lombok-generated accessors.
 */
package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

import java.util.Date;

@Data
public class VerifyListDTO {
    private Long id;
    private String proSkuName;
    private Integer consumerCount;
    private Integer remainCount;
    private String storeName;
    private String operator;
    private Date useTime;
}
