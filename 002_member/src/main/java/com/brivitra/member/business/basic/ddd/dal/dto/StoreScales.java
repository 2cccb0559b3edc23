package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * 门店会员占比: new and total members registered at one store.
 */
@Data
public class StoreScales extends MbrCount {

    /**
     * Long wrapper, unlike SexScales.sex, so a missing store id stays null.
     */
    private Long storeId;

    private String storeName;
}
