package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A login user: merchant account or cashier, with name and phone.
 */
@Data
public class UserInfoDTO {

    /**
     * All ids are Long wrappers; unboxing a null one throws NullPointerException.
     */
    private Long id;

    private Long merchantId;

    private Long storeUserId;

    private String userName;

    private String phone;
}
