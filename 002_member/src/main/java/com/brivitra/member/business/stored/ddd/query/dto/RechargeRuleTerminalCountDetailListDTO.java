/*
 * One detail row for a per-terminal recharge-rule listing; unlike the general detail row it
 * carries no ids or terminal fields.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RechargeRuleTerminalCountDetailListDTO {
    private String storedNum;

    private Date dateTime;

    private String mobile;

    private BigDecimal availableBalance;

    private Byte payEntry;

    private String payEntryName;

    private String name;

    private String storeUser;
}
