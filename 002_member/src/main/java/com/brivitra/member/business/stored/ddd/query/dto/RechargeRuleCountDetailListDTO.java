/*
 * One row of a recharge-rule detail list; Lombok @Data generates its accessors, equals, hashCode
 * and toString.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class RechargeRuleCountDetailListDTO {

    private Long id;

    private Long memberId;

    private String storedNum;

    private Date dateTime;

    private String mobile;

    private BigDecimal availableBalance;

    /**
     * Kept as a Byte code beside a separate String name field.
     */
    private Byte payEntry;

    private String payEntryName;

    private Byte payTerminal;

    private String payTerminalName;

    private String storeUser;

}
