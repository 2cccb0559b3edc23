/*
 * Holds one detail row with a stored number, time, mobile, BigDecimal balance and two Byte payment
 * codes, and Lombok generates the accessors and equality.
 */
package com.brivitra.member.query.dal.model;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RechargeRuleCountDetailList {
    private Long id;
    private String storedNum;
    private Date dateTime;
    private String mobile;
    private BigDecimal availableBalance;
    private Byte payEntry;
    private Byte payTerminal;

}
