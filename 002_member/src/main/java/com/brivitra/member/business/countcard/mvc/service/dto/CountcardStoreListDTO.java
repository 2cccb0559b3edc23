package com.brivitra.member.business.countcard.mvc.service.dto;

import lombok.Data;

/**
 * 次卡适用门店
 */
@Data
public class CountcardStoreListDTO {

    /** 门店id */
    private Long storeId;

    /** 门店名称 */
    private String storeName;
}
