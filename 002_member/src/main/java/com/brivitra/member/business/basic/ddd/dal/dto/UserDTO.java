package com.brivitra.member.business.basic.ddd.dal.dto;

import lombok.Data;

/**
 * An employee (cashier) of a store.
 */
@Data
public class UserDTO {

    private Long id;

    private Long storeId;

    private String realname;

    private String mobilePhone;
}
