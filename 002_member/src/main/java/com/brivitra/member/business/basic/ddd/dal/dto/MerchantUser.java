/*
 * Holds a merchant login account; MerchantUserDTO has the same six fields under the same names.
 */
package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * A merchant login account.
 */
@Data
public class MerchantUser {

    private Long id;

    private Long merchantId;

    private Long storeUserId;

    private String username;

    private String password;

    private Byte status;
}
