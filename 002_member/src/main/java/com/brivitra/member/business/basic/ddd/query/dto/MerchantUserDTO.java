/*
 * Holds a merchant login account with the same six fields, names and types as MerchantUser.
 */
package com.brivitra.member.business.basic.ddd.query.dto;

import lombok.Data;

/**
 * A merchant login account.
 */
@Data
public class MerchantUserDTO {

    private Long id;

    private Long merchantId;

    private Long storeUserId;

    private String username;

    private String password;

    private Byte status;
}
