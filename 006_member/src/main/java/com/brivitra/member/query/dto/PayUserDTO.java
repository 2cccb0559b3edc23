/*
 * Carries a pay entry code, a merchant id and an open id, with accessors generated by Lombok.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

@Data
public class PayUserDTO {
    private Integer payEntry;
    private Long merchantId;
    private String openId;
}
