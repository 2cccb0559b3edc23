package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A store in store lists and pickers.
 */
@Data
public class StoreList {

    private Long id;

    private String name;

    private String address;

    /**
     * Coordinates are strings, so parse them before any numeric comparison or distance math.
     */
    private String longitude;

    private String latitude;

    private String addrNote;
}
