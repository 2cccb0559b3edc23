package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A cashier (store user) with the store it belongs to; copied over a merchant user's info.
 */
@Data
public class StoreUserInfo {

    private Long storeUserId;

    private Long storeId;

    private String storeName;

    private String storeAddress;

    private String realname;

    /**
     * Integer, so compare it with equals rather than with ==.
     */
    private Integer userType;
}
