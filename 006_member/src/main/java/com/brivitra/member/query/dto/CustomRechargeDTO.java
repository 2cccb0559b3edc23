/*
 * Pairs an id with a byte custom-recharge code and its display text.
 */
package com.brivitra.member.query.dto;

import lombok.Data;

@Data
public class CustomRechargeDTO {

    private Long id;

    private Byte customRecharge;

    private String customRechargeText;

}
